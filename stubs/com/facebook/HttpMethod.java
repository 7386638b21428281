// Stand-in for the Facebook SDK's Graph HTTP methods.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
