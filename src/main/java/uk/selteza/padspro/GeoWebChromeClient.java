package uk.selteza.padspro;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Grants a page's geolocation prompt; WebView_Init has already asked for the location permission.
 */
public class GeoWebChromeClient extends WebChromeClient {
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
