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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints whose paths are resolved against the base URL given in RetrofitUtils. Most
 * calls name the center through the centerid header.
 */
public interface HttpUtils {

    /**
     * HTTP status codes that callers compare with response codes.
     */
    int STATUS_OK = 200;
    int STATUS_CREATED = 201;
    int STATUS_ACCEPTED = 202;
    int STATUS_UNAUTHORIZED = 401;
    int STATUS_FORBIDDEN = 403;
    int STATUS_METHOD_NOT_ALLOWED = 405;
    int STATUS_CONFLICT = 409;
    int STATUS_BAD_REQUEST = 400;

    @POST("mobile/authenticate/centerUser")
    Call<AuthorizationObject> AuthenticateCenter(@Body CredentialsBean credentials);

    @GET("centerInputType")
    Call<InputTypeBean> CenterInputType (@Header("centerid") String centerId);

    @GET("childrenArrivalInfo")
    Call<ArrayList<ChildArrivalBean>> ArrivalInfo(@Query("requestDate") String requestDate,@Header("centerid") String centerId, @Header("inputtype") int inputType);

    @GET("childrenDepartureInfo")
    Call<ArrayList<ChildDepartureBean>> DepartureInfo(@Query("requestDate") String requestDate,@Header("centerid") String centerId, @Header("inputtype") int inputType);

    @GET("mobile/appUpdate")
    Call<AppUpdateResponseObject> CheckUpdate(@Query("version") String version, @Query("appID") String appID, @Query("deviceType") String deviceType);

    /**
     * Type fills the path segment. A null isManual leaves the query parameter out, because
     * Retrofit omits null query values.
     */
    @POST("childTransition/{Type}")
    Call<ResponseObject> PostTransition(@Path("Type") int type,@Query("isManual") Boolean isManual,@Query("requestDate") String requestDate,@Header("childid") String childid, @Header("centerid") String centerId);

    @POST("childTransitionNotification/{Type}")
    Call<ResponseObject> PostNotification(@Path("Type") int type,@Query("requestDate") String requestDate, @Header("childid") String childid, @Header("centerid") String centerId);

    @GET ("center/class/compact/{centerID}")
    Call<ClassesResponseObject> getCenterClasses(@Path("centerID") String centerId);

    @GET ("center/data/{centerID}")
    Call<CenterDataResponseObject> getCenterData(@Path("centerID") String centerId);
}
