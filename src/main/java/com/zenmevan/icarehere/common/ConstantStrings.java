/*
 * Holds constants shared across the app: REST path templates with {centerID} and {Type}
 * placeholders, shared-preference keys, request parameter and header names, input-type and
 * transition codes, minimum SDK levels and timeout figures. Some preference keys get the package
 * prefix from concatApplicationID while the class initializes, and the rest are stored as written.
 */
package com.zenmevan.icarehere.common;

import java.util.Locale;

public class ConstantStrings {
    /**
     * Has the same value as CHILD_INPUTTYPE_MANUAL.
     */
    static int DEFAULT_INPUT_TYPE=0;

    /**
     * Each of the three Firebase parts ends in a slash, so joining them in order gives a path that
     * ends with "iCareHere/ActionLog/".
     */
    public static String URL_FIREBASE="https://firebase-project.example/";
    public static String URL_FIREBASE_APP="iCareHere/";
    public static String URL_FIREBASE_ACTION_LOG="ActionLog/";

    /**
     * These paths have no leading slash, so Retrofit resolves them against the path of its base
     * URL instead of the host root.
     */
    public static final String URL_AUTHENTICATION="mobile/authenticate/centerUser";

    /**
     * {centerID} uses the placeholder form that Retrofit fills from a path parameter of the same
     * name.
     */
    public static final String URL_GET_CLASSES="center/class/compact/{centerID}";

    public static final String URL_APP_UPDATE="mobile/appUpdate";

    public static final String URL_INPUT_TYPE="centerInputType";
    public static final String URL_ARRIVAL_INFO="childrenArrivalInfo";
    public static final String URL_DEPARTURE_INFO="childrenDepartureInfo";
    public static final String PREF_CHECKUPDATE="PREF_CHECKUPDATE";
    public static final String PREF_SELECTED_CAMERA = "PREF_SELECTED_CAMERA";

    static final String PREF_CENTERID="PREF_CENTERID";
    /**
     * Keys built with concatApplicationID carry the package prefix. For example, "PREF_USER_ID"
     * becomes "com.zenmevan.icarehere.PREF_USER_ID". The other keys are stored as written.
     */
    static final String PREF_ACADEMIC_YEAR=concatApplicationID("PREF_ACADEMIC_YEAR_TITLE");
    /**
     * Goes with PREF_ACADEMIC_YEAR above, whose stored key ends in "ACADEMIC_YEAR_TITLE". Changing
     * either string makes values already saved under the old key unreachable.
     */
    static final String PREF_ACADEMIC_YEAR_ID=concatApplicationID("PREF_ACADEMIC_YEAR_ID");

    static final String PREF_SELECTED_TRANSITION="PREF_SELECTED_TRANSITION";
    /**
     * The stored key is "CHILDRENCOUNT", without the PREF_ prefix that the constant name suggests.
     */
    static final String PREF_CHILDRENCOUNT ="CHILDRENCOUNT";
    static final String PREF_DEVICE_UUID="PREF_DEVICE_UUID";
    static final String PREF_CHILDREN_INPUTTYPE ="PREF_CHILDREN_INPUTTYPE";
    public static final String PREF_VERSION="PREF_VERSION";

    static final String PREF_USER_ID=concatApplicationID("PREF_USER_ID");
    static final String PREF_USER_NAME=concatApplicationID("PREF_USER_NAME");
    static final String PREF_USER_PASSWORD=concatApplicationID("PREF_USER_PASSWORD");

    static final String PREF_API_ADDRESS=concatApplicationID("PREF_API_ADDRESS");
    static final String PREF_CENTER_TYPE=concatApplicationID("PREF_CENTER_TYPE");
    static final String PREF_CENTERNAME="PREF_CENTERNAME";
    static final String PREF_CENTERLOGO="PREF_CENTERLOGO";
    static final String PREF_LANDLINE="PREF_LANDLINE";

    static final String PREF_ACCESS_TOKEN=concatApplicationID("PREF_ACCESS_TOKEN");
    static final String PREF_VERSIONINFO="PREF_VERSIONINFO";
    public static final String PREF_BLE_COMPATIBILITY = "PREF_BLE_COMPATIBILITY";
    public static final String PREF_NFC_COMPATIBILITY = "PREF_NFC_COMPATIBILITY";
    public static final String PREF_QR_CODE_COMPATIBILITY = "PREF_QR_CODE_COMPATIBILITY";
    public static final String PREF_ACTIVITY_ORIENTATION = "PREF_ACTIVITY_ORIENTATION";
    static final String PREF_UPDATE_ALERT="PREF_UPDATE_ALERT";

    static final Boolean DEFAULT_SHOWALERTS=true;

    /**
     * These are Android API levels: 21 is Lollipop and 19 is KitKat. The _NAME strings give the
     * matching release names.
     */
    public static final int MIN_BLE_SDK = 21;
    public static final String MIN_BLE_SDK_NAME = "Lollipop";
    public static final int MIN_NFC_SDK = 19;
    public static final String MIN_NFC_SDK_NAME = "Kitkat";

    public static final int TRANSITION_TYPE_ARRIVAL = 1;
    public static final int TRANSITION_TYPE_DEPARTURE = 2;

    /**
     * The four input-type codes run from 0 to 3 and must stay distinct, because code compares
     * against them by value.
     */
    public static final int CHILD_INPUTTYPE_MANUAL=0;
    public static final int CHILD_INPUTTYPE_NFC=1;
    public static final int CHILD_INPUTTYPE_BEACON=2;
    public static final int CHILD_INPUTTYPE_QRCODE=3;

    static final String PREF_SHOW_TRANSITION_COUNT ="PREF_SHOW_TRANSITION_COUNT";

    public static final int TYPE_NURSERY=1;
    public static final int TYPE_SCHOOL=4;

    public static final int QR_READER_WAIT_TIME = 1500;

    public static final String ACTION_ARRIVALCOUNT="com.zenmevan.ihere.ACTION_ARRIVALCOUNT";
    public static final String ACTION_DEPARTURECOUNT="com.zenmevan.ihere.ACTION_DEPARTURECOUNT";
    public static final String INTENT_UPDATE="INTENT_UPDATE";
    public static final String URL_POST_NOTIFICATION="childTransitionNotification/{Type}";

    public final static String INTENT_EXTRA_CHILDID="INTENT_EXTRA_CHILDID";
    public static final String URL_POST_TRANSITION="childTransition/{Type}";

    /**
     * These figures carry no unit. CustomActivity applies TimeUnit.MINUTES, so CONNECT_LOW (1) and
     * READ_MIDDLE (4) give a 1-minute connect timeout and a 4-minute read timeout.
     */
    public final static int REQUEST_CONNECT_TIMEOUT_LOW=1;
    public final static int REQUEST_CONNECT_TIMEOUT_MIDDLE=2;
    public final static int REQUEST_CONNECT_TIMEOUT_HIGH=3;

    public final static int REQUEST_READ_TIMEOUT_LOW=1;
    public final static int REQUEST_READ_TIMEOUT_MIDDLE=4;
    public final static int REQUEST_READ_TIMEOUT_HIGH=8;

    static final String PREF_ACCOUNT_ACTIVITY=concatApplicationID("PREF_ACCOUNT_ACTIVITY");

    public final static String PARAM_CENTER_ID="centerID";
    public final static String PARAM_DEVICE_TYPE="deviceType";
    public final static String ANDROID_TYPE="2";
    public final static String PARAM_VERSION="version";
    public final static String PARAM_APP_ID="appID";
    public final static String PARAM_REQUEST_DATE="requestDate";
    public static final String URL_CENTER_DATA="center/data/{centerID}";

    public static final String HEADER_APPID="appid";
    public static final String HEADER_DEVICE="device";
    public static final String HEADER_CENTERID="centerid";
    public static final String HEADER_CENTERPASS="centerPass";
    public static final String HEADER_CENTERUSER ="centeruser";
    public static final String HEADER_INPUTTYPE ="inputtype";
    public static final String HEADER_PARENTID="parentid";
    public static final String HEADER_CHILDID="childid";
    /**
     * HTTP header names are case-insensitive, so the mixed case here and the lower case of the
     * other headers behave the same.
     */
    public static final String HEADER_AUTHORIZATION="Authorization";
    public static final String PARM_ISMANUAL="isManual";
    /**
     * "Type" matches the {Type} placeholder in URL_POST_TRANSITION and URL_POST_NOTIFICATION.
     */
    public static final String PARM_TRANSITION_TYPE="Type";

    /**
     * Android never gives 0 to a real resource, so 0 can mean "no image".
     */
    public static final int NULL_IMAGE_RES= 0;

    public enum STATUS_UPDATE_ERROR {
        ERROR_STATUS_FOUND,
        ERROR_UPDATE_FAILED,
        ERROR_UNAUTHORIZED
    }

    /**
     * Locale.ENGLISH keeps the result independent of the device locale. The format joins the fixed
     * package name and the key with a dot.
     */
    private static String concatApplicationID(String prefKey){
        return String.format(Locale.ENGLISH,"%s.%s","com.zenmevan.icarehere",prefKey);
    }
}
