/*
 * Builds one shared HTTP stack when the class is first loaded and publishes ready-to-use service
 * proxies as static fields. A static initializer configures a Jackson mapper, an OkHttp client
 * with a header-stamping interceptor and a logging interceptor, then a Retrofit instance that ties
 * them to the base URL. Every interface in the api package is created from that one instance, so
 * all calls share the same connection pool, timeouts, headers and JSON rules. Callers read the
 * fields directly, and nothing reinitializes them.
 */
package com.telverio.sportelos.gameon.endpoint;

import android.os.Handler;
import android.os.Looper;

import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.api.AuthenticationApi;
import com.telverio.sportelos.gameon.endpoint.api.BadmintonApi;
import com.telverio.sportelos.gameon.endpoint.api.BasketBallApi;
import com.telverio.sportelos.gameon.endpoint.api.ChallengeApi;
import com.telverio.sportelos.gameon.endpoint.api.DomainApi;
import com.telverio.sportelos.gameon.endpoint.api.FeedbackApi;
import com.telverio.sportelos.gameon.endpoint.api.GuestApi;
import com.telverio.sportelos.gameon.endpoint.api.KabaddiApi;
import com.telverio.sportelos.gameon.endpoint.api.MatchApi;
import com.telverio.sportelos.gameon.endpoint.api.MiscellaneousApi;
import com.telverio.sportelos.gameon.endpoint.api.NotificationApi;
import com.telverio.sportelos.gameon.endpoint.api.PaytmApi;
import com.telverio.sportelos.gameon.endpoint.api.ResourcesApi;
import com.telverio.sportelos.gameon.endpoint.api.ScoreApi;
import com.telverio.sportelos.gameon.endpoint.api.SearchApi;
import com.telverio.sportelos.gameon.endpoint.api.SoccerHockeyApi;
import com.telverio.sportelos.gameon.endpoint.api.SportApi;
import com.telverio.sportelos.gameon.endpoint.api.SuggestionApi;
import com.telverio.sportelos.gameon.endpoint.api.TeamApi;
import com.telverio.sportelos.gameon.endpoint.api.TournamentApi;
import com.telverio.sportelos.gameon.endpoint.api.UserApi;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RestApi {

    public static Retrofit retrofit = null;
    public static OkHttpClient okHttpClient;

    /**
     * The static initializer creates each proxy in declaration order. If an exception stops it
     * partway, this field and every later one stay null, and a call on them throws
     * NullPointerException.
     */
    public static AuthenticationApi authenticationApi;
    public static GuestApi guestApi;
    public static UserApi userApi;
    public static TeamApi teamApi;
    public static SportApi sportApi;
    public static ChallengeApi challengeApi;
    public static ResourcesApi resourcesApi;
    public static MatchApi matchApi;
    public static ScoreApi scoreApi;
    public static TournamentApi tournamentApi;
    public static SoccerHockeyApi soccerHockeyApi;
    public static FeedbackApi feedbackApi;
    public static BadmintonApi badmintonApi;
    public static MiscellaneousApi miscellaneousApi;
    public static NotificationApi notificationApi;
    public static SuggestionApi suggestionApi;
    public static BasketBallApi basketBallApi;
    public static KabaddiApi kabaddiApi;
    public static DomainApi domainApi;
    public static PaytmApi paytmApi;
    public static SearchApi searchApi;

    static {
        // Any setup exception is caught and only printed, so class loading still succeeds and the
        // failure shows up later as null fields.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper = objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
            objectMapper = objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Response fields that the model classes lack are ignored instead of failing the whole
            // response.
            objectMapper = objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // A body object with no serializable properties is written as an empty JSON object
            // instead of throwing.
            objectMapper = objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Keep credentials out of the request logs
            logging.redactHeader("Authorization");
            logging.redactHeader("apikey");
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // This is an application interceptor that runs before the network logging interceptor,
            // so every outgoing request carries these headers before it is logged and sent.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Headers.Builder headers = request.headers().newBuilder();

                    // set replaces any same-named header that a service method supplied, so these
                    // three values override per-call values.
                    headers.set("apikey", "YOUR_API_KEY");
                    headers.set("statusPayment", "FREE");
                    headers.set("statusData","VALID");

                    // Only POST and PUT get an author header, and the method check ignores case,
                    // so GET and other methods get neither.
                    if (request.method().equalsIgnoreCase("POST")) {
                        // The user id is read at request time, not at class load, so the
                        // application instance must exist before the first call. A missing USER_ID
                        // is sent as an empty string.
                        headers.set("createdBy", MyApplication.getInstance().a_sharedPreference.getString("USER_ID", ""));
                    } else if (request.method().equalsIgnoreCase("PUT")) {
                        headers.set("updatedBy", MyApplication.getInstance().a_sharedPreference.getString("USER_ID", ""));
                    }

                    Headers header =   headers.build();
                    Request.Builder requestBuilder = request.newBuilder();

                    requestBuilder.headers(header);
                    request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });

            httpClient.retryOnConnectionFailure(true);
            // As a network interceptor it sees the final request, including the headers added
            // above.
            httpClient.addNetworkInterceptor(logging);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);
            httpClient.connectTimeout(5, TimeUnit.MINUTES);

            // Keeps at most five idle connections, each for up to five minutes, for reuse across
            // all services.
            ConnectionPool okHttpConnectionPool = new ConnectionPool(5, 5, TimeUnit.MINUTES);
            httpClient.connectionPool(okHttpConnectionPool);
            // The client then goes to Retrofit, whose base URL comes from the gameon.api.url
            // system property when set. Paths without a leading slash are appended to the base
            // URL's path, while paths with one resolve from the host root. A base URL whose path
            // lacks a trailing slash makes Retrofit throw, which leaves every field below null.
            okHttpClient = httpClient.build();

            // Callbacks on the main thread, as Retrofit does by itself only when it recognises the Android runtime
            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("gameon.api.url", "http://api.scoring-service.example")).client(okHttpClient).addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build();
            // Each proxy turns its method annotations into requests. Callbacks are posted to the
            // Android main thread through a new Handler each time.
            authenticationApi = retrofit.create(AuthenticationApi.class);
            guestApi = retrofit.create(GuestApi.class);
            userApi = retrofit.create(UserApi.class);
            teamApi = retrofit.create(TeamApi.class);
            sportApi = retrofit.create(SportApi.class);
            challengeApi = retrofit.create(ChallengeApi.class);
            resourcesApi = retrofit.create(ResourcesApi.class);
            matchApi = retrofit.create(MatchApi.class);
            scoreApi = retrofit.create(ScoreApi.class);
            tournamentApi = retrofit.create(TournamentApi.class);
            soccerHockeyApi = retrofit.create(SoccerHockeyApi.class);
            feedbackApi = retrofit.create(FeedbackApi.class);
            badmintonApi = retrofit.create(BadmintonApi.class);
            miscellaneousApi = retrofit.create(MiscellaneousApi.class);
            notificationApi = retrofit.create(NotificationApi.class);
            suggestionApi = retrofit.create(SuggestionApi.class);
            basketBallApi = retrofit.create(BasketBallApi.class);
            kabaddiApi = retrofit.create(KabaddiApi.class);
            domainApi = retrofit.create(DomainApi.class);
            paytmApi = retrofit.create(PaytmApi.class);
            searchApi = retrofit.create(SearchApi.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
