/*
 * Error built from a server reply body read as UTF-8 JSON.
 */
package com.evlalor.jianzhi.http.error;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 服务器返回的错误: 错误体为 {code, name, message}.
 */
public class ServerError extends NetError {

    public String name;

    public ServerError() {
    }

    public ServerError(byte[] content) {
        // The raw body is kept before parsing, so it survives when the body is not JSON; missing
        // keys give code 0 and an empty name and message.
        this.content = content;
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(new String(content, StandardCharsets.UTF_8));
                code = jsonObject.optInt("code");
                name = jsonObject.optString("name");
                message = jsonObject.optString("message");
            } catch (Exception e) {
                // 错误体不是 JSON 时只保留原始内容
            }
        }
    }
}
