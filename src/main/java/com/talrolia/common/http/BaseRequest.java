package com.talrolia.common.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类：getParameters() 返回要发送的参数，token 以 "token" 发送。
 * token 是公有字段且没有 getToken()，apply 块里的 getToken() 才能调到 common.utils 的顶层函数。
 */
public class BaseRequest {

    public String token = "";

    public void setToken(String token) {
        this.token = token;
    }

    public Map<Object, Object> getParameters() {
        Map<Object, Object> map = new HashMap<>();
        map.put("token", token);
        return map;
    }
}
