package com.linares;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Android's DefaultHttpClient routes through the system proxy, and so does this one here. */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new SystemDefaultRoutePlanner(ProxySelector.getDefault());
    }
}
