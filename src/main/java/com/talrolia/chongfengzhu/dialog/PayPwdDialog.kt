/*
 * Collects a six-character password in a full-width dialog at the bottom of the screen. An
 * EditText, etNum, holds the input, while six TextViews show one "*" per character and highlight
 * the next box. BaseDialog.onCreate first runs initWidgets, which lets the window take focus for
 * the keyboard and sizes it, then setListener, which registers the close icon and boxes and
 * attaches a text watcher. Each text change redraws the stars, moves the highlight through
 * focusableNum and, at exactly six characters, passes the text to callback and dismisses.
 */
package com.talrolia.chongfengzhu.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.talrolia.chongfengzhu.R

/**
 * 输入密码dialog
 */
class PayPwdDialog(content: Context, var callback: ((String) -> Unit)?) :
    BaseDialog(content, R.style.AlertDialogStyle) {
    var viewFlag = 1
    override fun bindLayout(): Int {
        return R.layout.dialog_paypwd
    }

    override fun initWidgets() {
        setCanceledOnTouchOutside(true)
        // Clearing both flags lets the window take focus so the input method can serve etNum;
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gains focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window.setGravity(Gravity.BOTTOM)
        // Zero padding with MATCH_PARENT width lets the dialog span the whole screen width.
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    override fun setListener() {
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        // Registering through click sends taps through BaseDialog's 300 ms repeat filter to
        // onWidgetsClick.
        click(ivClose)

        val tvNum1 = findViewById<TextView>(R.id.tvNum1)
        click(tvNum1)

        val tvNum2 = findViewById<TextView>(R.id.tvNum2)
        click(tvNum2)

        val tvNum3 = findViewById<TextView>(R.id.tvNum3)
        click(tvNum3)

        val tvNum4 = findViewById<TextView>(R.id.tvNum4)
        click(tvNum4)

        val tvNum5 = findViewById<TextView>(R.id.tvNum5)
        click(tvNum5)

        val tvNum6 = findViewById<TextView>(R.id.tvNum6)
        click(tvNum6)

        // Highlights tvNum1 at the start, because etNum is still empty.
        focusableNum()

        val etNum = findViewById<EditText>(R.id.etNum)
        etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every box is cleared first so deletions remove stars. Going from 4 characters to
                // 3 clears tvNum4, and only boxes 1–3 are set again.
                findViewById<TextView>(R.id.tvNum1).text = ""
                findViewById<TextView>(R.id.tvNum2).text = ""
                findViewById<TextView>(R.id.tvNum3).text = ""
                findViewById<TextView>(R.id.tvNum4).text = ""
                findViewById<TextView>(R.id.tvNum5).text = ""
                findViewById<TextView>(R.id.tvNum6).text = ""
                val edit = s.toString()

                // The checks add up: a length of 3 fills boxes 1–3. Any length of 6 or more fills
                // all six boxes.
                if (edit.length >= 1) {
                    findViewById<TextView>(R.id.tvNum1).text = "*"
                }

                if (edit.length >= 2) {
                    findViewById<TextView>(R.id.tvNum2).text = "*"
                }
                if (edit.length >= 3) {
                    findViewById<TextView>(R.id.tvNum3).text = "*"
                }
                if (edit.length >= 4) {
                    findViewById<TextView>(R.id.tvNum4).text = "*"
                }
                if (edit.length >= 5) {
                    findViewById<TextView>(R.id.tvNum5).text = "*"
                }
                if (edit.length >= 6) {
                    findViewById<TextView>(R.id.tvNum6).text = "*"
                }

                focusableNum()

                // Only a length of exactly 6 completes the input; if callback is null, the dialog
                // stays open with six stars showing.
                if (s!!.length == 6) {
                    //密码输入完毕
                    if (callback != null) {
                        callback!!.invoke(s.toString())
                        dismiss()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


    }

    /**
     * 选中下一个待输入的格子
     */
    fun focusableNum() {
        // All six boxes are cleared so that exactly one can be highlighted; with 6 or more
        // characters, no box is highlighted.
        findViewById<TextView>(R.id.tvNum1).isSelected = false
        findViewById<TextView>(R.id.tvNum2).isSelected = false
        findViewById<TextView>(R.id.tvNum3).isSelected = false
        findViewById<TextView>(R.id.tvNum4).isSelected = false
        findViewById<TextView>(R.id.tvNum5).isSelected = false
        findViewById<TextView>(R.id.tvNum6).isSelected = false
        val etNum = findViewById<EditText>(R.id.etNum)
        val input = etNum.text.toString()
        // The box after the last typed character is highlighted; for example, input "12"
        // highlights tvNum3.
        if (input.isEmpty()) {
            findViewById<TextView>(R.id.tvNum1).isSelected = true
        } else if (input.length == 1) {
            findViewById<TextView>(R.id.tvNum2).isSelected = true
        } else if (input.length == 2) {
            findViewById<TextView>(R.id.tvNum3).isSelected = true
        } else if (input.length == 3) {
            findViewById<TextView>(R.id.tvNum4).isSelected = true
        } else if (input.length == 4) {
            findViewById<TextView>(R.id.tvNum5).isSelected = true
        } else if (input.length == 5) {
            findViewById<TextView>(R.id.tvNum6).isSelected = true
        }

    }


    override fun onWidgetsClick(v: View) {
        // Closing only dismisses the dialog; callback is not invoked.
        if (v.id == R.id.ivClose) { //取消
            dismiss()
        }
        // The boxes only display the input. Tapping any of them toggles the keyboard, and the
        // typed characters go to etNum.
        if (v.id == R.id.tvNum1 || v.id == R.id.tvNum2 || v.id == R.id.tvNum3 || v.id == R.id.tvNum4 || v.id == R.id.tvNum5 || v.id == R.id.tvNum6
        ) {
            val etNum = findViewById<EditText>(R.id.etNum)
            val inputManager: InputMethodManager =
                etNum.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no show flags, this shows the keyboard if it is hidden and hides it if it is
            // showing.
            inputManager.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            focusableNum()
        }
    }
}
