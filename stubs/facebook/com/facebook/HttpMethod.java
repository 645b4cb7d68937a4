// Stand-in for the Facebook SDK: HTTP method of a graph request.
package com.facebook;

/**
 * This stub has only GET, while the SDK also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
