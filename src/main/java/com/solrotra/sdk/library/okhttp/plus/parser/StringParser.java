package com.solrotra.sdk.library.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text (in the charset its Content-Type names, else UTF-8); "" without a body.
 */
public class StringParser implements Parser<String> {

    @Override
    public String parse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
