/*
 * POST request that registers a device. It picks the path by client type and adds the user id,
 * options and previous device id to the form body when they are present.
 */
package pushapi

import app.push.model.DeviceRegistration

internal class RegisterDeviceRequest(
    api: PnpClient,
    param: DeviceRegistration
) : PnpRequest(api) {

    init {
        // Determine the registration url
        if (api.clientType == "rae")
            setPath("engine/api/PNPAndroid/RegisterDevice/20160301")
        else
            setPath(
                "pnp/${api.memberType.value}/register-android/api/register/android"
            )

        // Add params common to both client types
        api.userId?.let { addBodyField("userid", it) }
        // options is sent under the field name "opts".
        param.options?.let { addBodyField("opts", it) }
        param.previousDeviceId?.let { addBodyField("previousDeviceId", it) }
    }
}
