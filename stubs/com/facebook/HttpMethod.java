// Stand-in for the Facebook SDK's HttpMethod: the method of a graph request.
package com.facebook;

public enum HttpMethod {
    /**
     * Only DELETE here; the real enum also has GET and POST.
     */
    DELETE
}
