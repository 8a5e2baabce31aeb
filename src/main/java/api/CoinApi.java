/*
 * Declares, as a Retrofit interface, the HTTP endpoints the app calls. Each method only builds a
 * Call, and nothing is sent until the caller runs execute or enqueue on it. Most calls take a
 * header map that the caller fills; NotifyRewardsCoroutine builds one with
 * AuthManager.buildHeaders and adds a Bearer token. The Google login, guest login and refresh
 * calls take no token, and only guest login takes headers at all. Every response except fetchUrl
 * is parsed into a ReturnBody wrapper.
 */
package api;

import okhttp3.ResponseBody;

import com.zentetec.app.play.main.data.CoinDetailsData;
import com.zentetec.app.play.main.data.LoginInformationData;
import com.zentetec.app.play.main.data.OfferTaskData;
import com.zentetec.app.play.main.data.ReturnListData;
import com.zentetec.app.play.main.data.RewardsCoinData;
import com.zentetec.app.play.main.data.TaskDetailsData;
import com.zentetec.app.play.main.data.UserInformationData;
import com.zentetec.app.play.net.ReturnBody;
import com.zentetec.app.play.net.body.AppLogBody;
import com.zentetec.app.play.net.body.AppToken;
import com.zentetec.app.play.net.body.GoogleLoginBody;
import com.zentetec.app.play.net.body.LoginBody;
import com.zentetec.app.play.net.body.OfferLogBody;
import com.zentetec.app.play.net.body.RefreshTokenBody;
import com.zentetec.app.play.net.body.RewardsNotifyBody;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CoinApi {
    @NotNull
    @POST("api/v1/user/sync")
    Call<ReturnBody<Boolean>> syncUser(@NotNull @HeaderMap HashMap<String, Object> map, @NotNull @Body AppToken appToken);

    @GET("api/v1/user/profile")
    @NotNull
    Call<ReturnBody<UserInformationData>> getProfile(@NotNull @HeaderMap HashMap<String, Object> map);

    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * part of the base URL. Paths without a slash, such as the profile one above, are appended to
     * the base URL's path instead. The invite, community and rewards notify paths resolve the same
     * way as this one.
     */
    @GET("/api/v1/coin/task/rewards/notify/list")
    @NotNull
    Call<ReturnBody<ReturnListData<RewardsCoinData>>> getRewardsNotifyList(@NotNull @HeaderMap HashMap<String, Object> map);

    /**
     * The code is put into the path, and Retrofit URL-encodes it by default.
     */
    @POST("/api/v1/invite/{code}")
    @NotNull
    Call<ReturnBody<Boolean>> inviteByCode(@Path("code") @NotNull String code, @NotNull @HeaderMap HashMap<String, Object> map);

    @GET("/api/v1/community")
    @NotNull
    Call<ReturnBody<String>> getCommunity(@NotNull @HeaderMap HashMap<String, Object> map);

    @POST("api/v1/user/oauth2/login")
    @NotNull
    Call<ReturnBody<LoginInformationData>> loginWithGoogle(@NotNull @Body GoogleLoginBody googleLoginBody);

    @POST("api/v1/user/guest/login")
    @NotNull
    Call<ReturnBody<LoginInformationData>> guestLogin(@NotNull @Body LoginBody loginBody, @NotNull @HeaderMap HashMap<String, Object> map);

    @POST("api/v1/user/refresh")
    @NotNull
    Call<ReturnBody<LoginInformationData>> refreshToken(@NotNull @Body RefreshTokenBody refreshTokenBody);

    @GET("api/v1/coin/details")
    @NotNull
    Call<ReturnBody<CoinDetailsData>> getCoinDetails(@NotNull @HeaderMap HashMap<String, Object> map);

    /**
     * Paging goes out as query parameters exactly as given, with no range check here.
     */
    @GET("api/v1/offer/list")
    @NotNull
    Call<ReturnBody<ReturnListData<OfferTaskData>>> getOfferList(@Query("type") int type, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum, @NotNull @HeaderMap HashMap<String, Object> map);

    @GET("api/v1/offer/{id}")
    @NotNull
    Call<ReturnBody<TaskDetailsData>> getOfferById(@Path("id") long id, @NotNull @HeaderMap HashMap<String, Object> map);

    @POST("api/v1/offer/task/log")
    @NotNull
    Call<ReturnBody<Object>> logOfferTask(@NotNull @HeaderMap HashMap<String, Object> map, @NotNull @Body OfferLogBody offerLogBody);

    /**
     * The given URL replaces the base URL, and the raw OkHttp body comes back unparsed, so the
     * caller must close it.
     */
    @GET
    @NotNull
    Call<ResponseBody> fetchUrl(@Url @NotNull String url);

    /**
     * This absolute URL overrides the base URL, so the log goes to a different host from the other
     * calls.
     */
    @POST("https://collector.example/api/v1/data")
    @NotNull
    Call<ReturnBody<Object>> uploadAppLog(@NotNull @HeaderMap HashMap<String, Object> map, @NotNull @Body AppLogBody appLogBody);

    /**
     * NotifyRewardsCoroutine calls this with a body holding a single reward id.
     */
    @PUT("/api/v1/coin/task/rewards/notify")
    @NotNull
    Call<ReturnBody<Object>> notifyRewards(@NotNull @Body RewardsNotifyBody rewardsNotifyBody, @NotNull @HeaderMap HashMap<String, Object> map);
}
