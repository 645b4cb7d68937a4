/*
 * Generic response wrapper whose data field holds a decoded list.
 */
package com.telverio.sportelos.gameon.endpoint;

import java.util.List;

public class ResponseListData<T> {
    private List<T> data;

    public List<T> getData() {
        return this.data;
    }
}
