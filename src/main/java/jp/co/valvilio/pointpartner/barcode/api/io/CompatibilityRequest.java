/*
 * Collects device model, OS, carrier, display and client app details into one JSON document and
 * posts it as the raw request body to the compatibility check endpoint. The nested Builder reads
 * the telephony and display services when it is constructed. build() serializes everything through
 * Gson at that moment and hands the string to the private constructor, and getBody() later returns
 * those bytes. The reply is mapped straight to CompatibilityResponse, while network errors still
 * go through BarcodeBaseRequest's error parsing.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import barcodeutil.IsoTimestamp;
import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;

/**
 * Posts device, carrier, display and app details as JSON to check device compatibility
 * for one time barcodes.
 */
class CompatibilityRequest extends BarcodeBaseRequest<CompatibilityResponse> {
    /**
     * Returned by getBodyContentType so the server reads the body as JSON rather than as form
     * parameters.
     */
    private static final String BODY_CONTENT_TYPE = "application/json;charset=utf-8";
    private static final String DEVICE_TYPE = "android";

    /**
     * Set once by the constructor and never rebuilt, so every send of this request carries the
     * same clientClock and device snapshot.
     */
    private String mPostParams;

    /**
     * @return the JSON body built from the device details at construction
     */
    @Override
    public byte[] getBody() {
        // Overrides the base body so the prepared JSON string is what goes on the wire.
        return mPostParams.getBytes();
    }

    /**
     * Private, so instances come only from Builder.build, which passes in JSON that has already
     * been serialized.
     */
    private CompatibilityRequest(BarcodeClient rpcClient, String postParams, Response.Listener<CompatibilityResponse> listener, Response.ErrorListener errorListener) {
        super(rpcClient, listener, errorListener);
        setMethod(1);
        mPostParams = postParams;
        setUrlPath(BarcodeClient.PATH_GET_COMPATIBILITY);
    }

    @Override
    public CompatibilityResponse parseResponse(String data) {
        // Plain Gson with no AutoParcel factory and no RequestUtils.checkJsonError call, so fields
        // bind by name onto CompatibilityResponse and a success body is never turned into
        // RPCSDKException here.
        Gson gson = new Gson();
        CompatibilityResponse result = gson.fromJson(data, CompatibilityResponse.class);
        return result;
    }

    /**
     * @return content type for the http post request
     */
    @Override
    public String getBodyContentType() {
        return BODY_CONTENT_TYPE;
    }

    /**
     * The constructor looks up the services once. Each build() call serializes a fresh AppDetails
     * with a new clientClock, but reuses the display metrics read at construction.
     */
    public static class Builder {
        private Context mContext;
        /**
         * Static, so it holds the manager looked up by the most recently constructed Builder and
         * is shared by all instances.
         */
        private static TelephonyManager telephonyManager;
        /**
         * Filled in place by Display.getMetrics in the constructor; a later rotation or resize is
         * not reflected in requests built from this Builder.
         */
        private DisplayMetrics metrics;

        public Builder(Context context) {
            // Kept only for the service lookups below; nothing reads it after construction.
            mContext = context;
            // Set up to get the network carrier information
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Get the phone display settings
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Must exist before getMetrics, which writes into the object it is given rather than
            // returning one.
            metrics = new DisplayMetrics();
            display.getMetrics(metrics);
        }

        /**
         * The body string is fixed here, before the request object exists.
         */
        public CompatibilityRequest build(BarcodeClient client, Response.Listener<CompatibilityResponse> listener, Response.ErrorListener errorListener) {
            String postParams = getDeviceCompatibilityPostParameters(client);
            return new CompatibilityRequest(client, postParams, listener, errorListener);
        }

        /**
         * Assembles the four device sections and the client's app details into one AppDetails tree
         * and serializes it. A default Gson skips null fields, so an unset access token, client
         * type or installation id is left out of the JSON rather than sent as null. The nested
         * objects appear under the keys deviceCarrierInfo, deviceDisplayInfo, deviceModelInfo and
         * deviceOSInfo.
         */
        public String getDeviceCompatibilityPostParameters(BarcodeClient client) {

            // Default inner class values
            DeviceModelInfo mDeviceModelInfo = new DeviceModelInfo();
            mDeviceModelInfo.setBrand(Build.BRAND);
            mDeviceModelInfo.setManufacturer(Build.MANUFACTURER);
            mDeviceModelInfo.setDevice(Build.DEVICE);
            mDeviceModelInfo.setDisplay(Build.DISPLAY);
            mDeviceModelInfo.setModel(Build.MODEL);
            mDeviceModelInfo.setProduct(Build.PRODUCT);

            DeviceOSInfo mDeviceOSInfo = new DeviceOSInfo();
            mDeviceOSInfo.setRelease(Build.VERSION.RELEASE);
            mDeviceOSInfo.setSdk(Build.VERSION.SDK_INT);

            DeviceCarrierInfo mDeviceCarrierInfo = new DeviceCarrierInfo();
            // The network operator name describes the network currently in use, while
            // getSimOperator gives the SIM's MCC+MNC, so the two can differ when roaming.
            mDeviceCarrierInfo.setName(telephonyManager.getNetworkOperatorName());
            mDeviceCarrierInfo.setMccmnc(telephonyManager.getSimOperator());

            DeviceDisplayInfo mDeviceDisplayInfo = new DeviceDisplayInfo();
            // Pixel sizes follow the orientation at Builder construction: a portrait 1080x1920
            // screen gives widthpx 1080 and heightpx 1920, swapped if the Builder was made in
            // landscape.
            mDeviceDisplayInfo.setWidthpx(metrics.widthPixels);
            mDeviceDisplayInfo.setHeightpx(metrics.heightPixels);
            // densityDpi is the density bucket as an int, while xdpi and ydpi are the physical
            // pixels per inch as floats.
            mDeviceDisplayInfo.setDensityDpi(metrics.densityDpi);
            mDeviceDisplayInfo.setXdpi(metrics.xdpi);
            mDeviceDisplayInfo.setYdpi(metrics.ydpi);

            AppDetails mAppDetails = new AppDetails();
            mAppDetails.setAccess_token(client.getAccessToken());
            mAppDetails.setAppId(client.getAppId());
            // appVersion is a primitive int in BarcodeClient, so an unset version is sent as 0
            // rather than omitted.
            mAppDetails.setAppVer(client.getAppVersion());
            mAppDetails.setAppKey(client.getAppKey());
            // The client's staging flag reaches the server as isTest; it is read nowhere else
            // among these requests.
            mAppDetails.setIsTest(client.getStaging());
            mAppDetails.setDeviceType(DEVICE_TYPE);
            // Taken at body assembly, not when Volley sends the request.
            mAppDetails.setClientClock(IsoTimestamp.formatNow());
            mAppDetails.setClientAppInstallationId(client.getAppInstallationId());
            // Fixed literal sent as barcodeSdkVersion, not read from any build setting.
            mAppDetails.setBarcodeSdkVersion("0.7");
            mAppDetails.setDeviceModelInfo(mDeviceModelInfo);
            mAppDetails.setDeviceOSInfo(mDeviceOSInfo);
            mAppDetails.setDeviceCarrierInfo(mDeviceCarrierInfo);
            mAppDetails.setDeviceDisplayInfo(mDeviceDisplayInfo);

            // Gson writes the @SerializedName keys, so renaming a Java field leaves the payload
            // unchanged but editing an annotation changes it.
            Gson gson = new Gson();
            String json = gson.toJson(mAppDetails);

            return json;
        }

        /**
         * Top-level JSON object of the body. Gson reads its fields directly, so its accessors have
         * no effect on the serialized output.
         */
        private class AppDetails {
            /**
             * The only snake_case key in the body; every other key is camelCase, exactly as
             * annotated.
             */
            @SerializedName("access_token")
            private String access_token;
            @SerializedName("appId")
            private String appId;
            @SerializedName("appKey")
            private String appKey;
            @SerializedName("appVer")
            private int appVer;
            @SerializedName("barcodeSdkVersion")
            private String barcodeSdkVersion;
            @SerializedName("clientAppInstallationId")
            private String clientAppInstallationId;
            @SerializedName("clientClock")
            private String clientClock;
            @SerializedName("deviceCarrierInfo")
            private DeviceCarrierInfo deviceCarrierInfo;
            @SerializedName("deviceDisplayInfo")
            private DeviceDisplayInfo deviceDisplayInfo;
            @SerializedName("deviceModelInfo")
            private DeviceModelInfo deviceModelInfo;
            @SerializedName("deviceOSInfo")
            private DeviceOSInfo deviceOSInfo;
            @SerializedName("deviceType")
            private String deviceType;
            /**
             * Serialized as a JSON true or false, taken from BarcodeClient's staging flag, which
             * defaults to false.
             */
            @SerializedName("isTest")
            private boolean isTest;

            private AppDetails() {
            }

            private String getAccess_token() {
                return access_token;
            }

            private String getAppId() {
                return appId;
            }

            private String getAppKey() {
                return appKey;
            }

            private int getAppVer() {
                return appVer;
            }

            private String getBarcodeSdkVersion() {
                return barcodeSdkVersion;
            }

            private String getClientAppInstallationId() {
                return clientAppInstallationId;
            }

            private String getClientClock() {
                return clientClock;
            }

            private DeviceCarrierInfo getDeviceCarrierInfo() {
                return deviceCarrierInfo;
            }

            private DeviceDisplayInfo getDeviceDisplayInfo() {
                return deviceDisplayInfo;
            }

            private DeviceModelInfo getDeviceModelInfo() {
                return deviceModelInfo;
            }

            private DeviceOSInfo getDeviceOSInfo() {
                return deviceOSInfo;
            }

            private String getDeviceType() {
                return deviceType;
            }

            private boolean getIsTest() {
                return isTest;
            }

            private void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            private void setAppId(String appId) {
                this.appId = appId;
            }

            private void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            private void setAppVer(int appVer) {
                this.appVer = appVer;
            }

            private void setBarcodeSdkVersion(String barcodeSdkVersion) {
                this.barcodeSdkVersion = barcodeSdkVersion;
            }

            private void setClientAppInstallationId(String clientAppInstallationId) {
                this.clientAppInstallationId = clientAppInstallationId;
            }

            private void setClientClock(String clientClock) {
                this.clientClock = clientClock;
            }

            private void setDeviceCarrierInfo(DeviceCarrierInfo deviceCarrierInfo) {
                this.deviceCarrierInfo = deviceCarrierInfo;
            }

            private void setDeviceDisplayInfo(DeviceDisplayInfo deviceDisplayInfo) {
                this.deviceDisplayInfo = deviceDisplayInfo;
            }

            private void setDeviceModelInfo(DeviceModelInfo deviceModelInfo) {
                this.deviceModelInfo = deviceModelInfo;
            }

            private void setDeviceOSInfo(DeviceOSInfo deviceOSInfo) {
                this.deviceOSInfo = deviceOSInfo;
            }

            private void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            private void setIsTest(boolean isTest) {
                this.isTest = isTest;
            }

        }

        /**
         * Nested under deviceModelInfo and holds the device's Build identification strings; any
         * field left null is omitted by Gson.
         */
        private class DeviceModelInfo {
            @SerializedName("brand")
            private String brand;
            @SerializedName("device")
            private String device;
            @SerializedName("display")
            private String display;
            @SerializedName("manufacturer")
            private String manufacturer;
            @SerializedName("model")
            private String model;
            @SerializedName("product")
            private String product;
            @SerializedName("release")
            private String release;
            @SerializedName("sdk")
            private String sdk;

            private DeviceModelInfo() {
            }

            private String getBrand() {
                return brand;
            }

            private String getDevice() {
                return device;
            }

            private String getDisplay() {
                return display;
            }

            private String getManufacturer() {
                return manufacturer;
            }

            private String getModel() {
                return model;
            }

            private String getProduct() {
                return product;
            }

            private String getRelease() {
                return release;
            }

            private String getSdk() {
                return sdk;
            }

            private void setBrand(String brand) {
                this.brand = brand;
            }

            private void setDevice(String device) {
                this.device = device;
            }

            private void setDisplay(String display) {
                this.display = display;
            }

            private void setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
            }

            private void setModel(String model) {
                this.model = model;
            }

            private void setProduct(String product) {
                this.product = product;
            }

            private void setRelease(String release) {
                this.release = release;
            }

            private void setSdk(String sdk) {
                this.sdk = sdk;
            }
        }


        /**
         * Nested under deviceOSInfo; release stays a string and sdk is a JSON number, for example
         * {"release":"9","sdk":28}.
         */
        private class DeviceOSInfo {
            @SerializedName("release")
            private String release;
            @SerializedName("sdk")
            private int sdk;

            private DeviceOSInfo() {
            }

            private String getRelease() {
                return release;
            }

            private int getSdk() {
                return sdk;
            }

            private void setRelease(String release) {
                this.release = release;
            }

            private void setSdk(int sdk) {
                this.sdk = sdk;
            }
        }

        /**
         * Nested under deviceCarrierInfo as {"mccmnc":"...","name":"..."}, both strings exactly as
         * TelephonyManager returned them.
         */
        private class DeviceCarrierInfo {
            @SerializedName("mccmnc")
            private String mccmnc;
            @SerializedName("name")
            private String name;

            private DeviceCarrierInfo() {
            }

            private String getMccmnc() {
                return mccmnc;
            }

            private String getName() {
                return name;
            }

            private void setMccmnc(String mccmnc) {
                this.mccmnc = mccmnc;
            }

            private void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Nested under deviceDisplayInfo. Ints become JSON integers and the dpi floats become
         * decimals, for example
         * {"densityDpi":480,"heightpx":1920,"widthpx":1080,"xdpi":403.4,"ydpi":403.0}.
         */
        private class DeviceDisplayInfo {
            @SerializedName("densityDpi")
            private int densityDpi;
            @SerializedName("heightpx")
            private int heightpx;
            @SerializedName("widthpx")
            private int widthpx;
            @SerializedName("xdpi")
            private float xdpi;
            @SerializedName("ydpi")
            private float ydpi;

            private DeviceDisplayInfo() {
            }

            private int getDensityDpi() {
                return densityDpi;
            }

            private int getHeightpx() {
                return heightpx;
            }

            private int getWidthpx() {
                return widthpx;
            }

            private float getXdpi() {
                return xdpi;
            }

            private float getYdpi() {
                return ydpi;
            }

            private void setDensityDpi(int densityDpi) {
                this.densityDpi = densityDpi;
            }

            private void setHeightpx(int heightpx) {
                this.heightpx = heightpx;
            }

            private void setWidthpx(int widthpx) {
                this.widthpx = widthpx;
            }

            private void setXdpi(float xdpi) {
                this.xdpi = xdpi;
            }

            private void setYdpi(float ydpi) {
                this.ydpi = ydpi;
            }
        }
    }

}
