/*
 * Declares the Retrofit HTTP API for the app and defines status-code constants that callers
 * compare against response codes. Each method maps to an endpoint path from ConstantStrings.
 * Center and child IDs travel as request headers or as path segments, depending on the endpoint.
 * Request dates and flags travel as query parameters.
 */
package com.zenmevan.icarehere.utils;

import com.zenmevan.icarehere.beans.AppUpdateResponseObject;
import com.zenmevan.icarehere.beans.CenterDataResponseObject;
import com.zenmevan.icarehere.beans.ChildArrivalBean;
import com.zenmevan.icarehere.beans.ChildDepartureBean;
import com.zenmevan.icarehere.beans.ClassesResponseObject;
import com.zenmevan.icarehere.beans.CredentialsBean;
import com.zenmevan.icarehere.beans.InputTypeBean;
import com.zenmevan.icarehere.beans.ResponseObject;
import com.zenmevan.icarehere.beans.user.AuthorizationObject;
import com.zenmevan.icarehere.common.ConstantStrings;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpUtils {

    /**
     * These constants are implicitly public static final because they are interface fields.
     */
    int STATUS_OK = 200;
    int STATUS_CREATED = 201;
    int STATUS_ACCEPTED = 202;
    int STATUS_UNAUTHORIZED = 401;
    int STATUS_FORBIDDEN = 403;
    int STATUS_METHOD_NOT_ALLOWED = 405;
    int STATUS_CONFLICT = 409;
    int STATUS_BAD_REQUEST = 400;

    /**
     * The Gson converter registered in RetrofitUtils serializes the credentials into a JSON
     * request body.
     */
    @POST(ConstantStrings.URL_AUTHENTICATION)
    Call<AuthorizationObject> AuthenticateCenter(@Body CredentialsBean credentials);

    @GET(ConstantStrings.URL_INPUT_TYPE)
    Call<InputTypeBean> CenterInputType (@Header(ConstantStrings.HEADER_CENTERID) String centerId);

    /**
     * Fetches the arrival list for one date. The int input type is sent as a header value,
     * converted to its string form.
     */
    @GET(ConstantStrings.URL_ARRIVAL_INFO)
    Call<ArrayList<ChildArrivalBean>> ArrivalInfo(@Query(ConstantStrings.PARAM_REQUEST_DATE) String requestDate,@Header(ConstantStrings.HEADER_CENTERID) String centerId, @Header(ConstantStrings.HEADER_INPUTTYPE) int inputType);

    @GET(ConstantStrings.URL_DEPARTURE_INFO)
    Call<ArrayList<ChildDepartureBean>> DepartureInfo(@Query(ConstantStrings.PARAM_REQUEST_DATE) String requestDate,@Header(ConstantStrings.HEADER_CENTERID) String centerId, @Header(ConstantStrings.HEADER_INPUTTYPE) int inputType);

    /**
     * All three values go into the query string. Retrofit leaves out any query parameter whose
     * value is null.
     */
    @GET(ConstantStrings.URL_APP_UPDATE)
    Call<AppUpdateResponseObject> CheckUpdate(@Query(ConstantStrings.PARAM_VERSION) String version, @Query(ConstantStrings.PARAM_APP_ID) String appID, @Query(ConstantStrings.PARAM_DEVICE_TYPE) String deviceType);

    /**
     * The type fills the transition-type placeholder in the URL path. A null isManual omits that
     * query parameter entirely.
     */
    @POST(ConstantStrings.URL_POST_TRANSITION)
    Call<ResponseObject> PostTransition(@Path(ConstantStrings.PARM_TRANSITION_TYPE) int type,@Query(ConstantStrings.PARM_ISMANUAL) Boolean isManual,@Query(ConstantStrings.PARAM_REQUEST_DATE) String requestDate,@Header(ConstantStrings.HEADER_CHILDID) String childid, @Header(ConstantStrings.HEADER_CENTERID) String centerId);

    /**
     * Same route shape as PostTransition, but without the isManual flag.
     */
    @POST(ConstantStrings.URL_POST_NOTIFICATION)
    Call<ResponseObject> PostNotification(@Path(ConstantStrings.PARM_TRANSITION_TYPE) int type,@Query(ConstantStrings.PARAM_REQUEST_DATE) String requestDate, @Header(ConstantStrings.HEADER_CHILDID) String childid, @Header(ConstantStrings.HEADER_CENTERID) String centerId);

    /**
     * The center ID is placed in the URL path, not in a header as in the other calls.
     */
    @GET (ConstantStrings.URL_GET_CLASSES)
    Call<ClassesResponseObject> getCenterClasses(@Path(ConstantStrings.PARAM_CENTER_ID) String centerId);

    @GET (ConstantStrings.URL_CENTER_DATA)
    Call<CenterDataResponseObject> getCenterData(@Path(ConstantStrings.PARAM_CENTER_ID) String centerId);
}
