/*
 * Contract for services driven by string parameter maps, started, stopped and sent requests tagged
 * with a script id.
 */
package com.wellebex.mobile.services;

import java.util.HashMap;

public interface Service {
    public void start( HashMap<String, String> params );
    public void stop( HashMap<String, String> params );
    public void request( HashMap<String, String> params, String scriptId );
}
