package com.dradador.main.main;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device-admin receiver. Once the user activates it, the keypads' lockIfIdle can lock
 * the screen through DevicePolicyManager (the force-lock policy in res/xml/device_admin.xml).
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
