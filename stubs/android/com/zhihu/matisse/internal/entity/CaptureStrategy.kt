// Stand-in for Matisse (com.zhihu.matisse.internal.entity.CaptureStrategy): where a captured photo would be stored.
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String)
