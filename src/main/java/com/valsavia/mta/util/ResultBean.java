/*
 * Carries a server result code and text. It is built directly for HTTP errors or parsed by Gson
 * from verified response JSON. toString yields only the data text.
 */
package com.valsavia.mta.util;

/**
 * 后台接口的统一返回：result_code（200 成功，-1 需重新登录）与 result_data（JSON 文本或提示信息）。
 */
public class ResultBean {
    private int result_code;
    private String result_data;

    public ResultBean(int result_code, String result_data) {
        this.result_code = result_code;
        this.result_data = result_data;
    }

    public int getResult_code() {
        return result_code;
    }

    public String getResult_data() {
        return result_data;
    }

    @Override
    public String toString() {
        return result_data;
    }
}
