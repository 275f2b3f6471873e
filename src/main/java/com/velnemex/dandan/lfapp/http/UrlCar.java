/*
 * Holds the base address for REST calls and a second one for H5 web pages.
 */
package com.velnemex.dandan.lfapp.http;

/**
 * 储存URL
 */

public class UrlCar {
    public static final String BASE_URL = "http://api.rest-host.example/";

    //h5部分
    public static final String HTML_URL = "http://h5.web-host.example/";

}
