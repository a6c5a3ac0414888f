/* Stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): the app's type. */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
    online
}
