package com.solrotra.sdk.library.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an okhttp Response into the result type that a ParserCallback hands on.
 */
public interface Parser<T> {

    T parse(Response response) throws IOException;
}
