// Stand-in for the AMap search SDK's CloudItem (com.amap.api:search), an item of AMap's cloud map
// store. The app only keeps an (always empty) list of them and sends one in an intent.
package com.amap.api.services.cloud;

import java.io.Serializable;

public class CloudItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;

    public CloudItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
