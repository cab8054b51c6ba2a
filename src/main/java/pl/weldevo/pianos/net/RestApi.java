/*
 * Each call returns a Flowable of the decoded body. The two paged song lists come wrapped in a
 * Response, so callers can also read the status code and headers.
 */
package pl.weldevo.pianos.net;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The songs server's REST calls.
 */
public interface RestApi {

    @GET("songs/{id}")
    Flowable<CloudSongBody> getCloudSong(@Path("id") int id);

    /**
     * page and per-page go in the query string, e.g. songs?page=2&per-page=20.
     */
    @GET("songs")
    Flowable<Response<List<CloudSongBody>>> getCloudSongs(@Query("page") int page, @Query("per-page") int perPage);

    @GET("songs")
    Flowable<Response<List<CloudSongBody>>> getCloudSongs(@Query("search") String search, @Query("page") int page, @Query("per-page") int perPage);

    @GET("songs/hot")
    Flowable<List<CloudSongBody>> getHotCloudSongs();

    @GET("songs/new")
    Flowable<List<CloudSongBody>> getNewCloudSongs();

    /**
     * androidId goes as a query parameter, not in a body.
     */
    @POST("songs/{id}/like")
    Flowable<CloudSongBody> likeSong(@Path("id") int id, @Query("androidId") String androidId);

    @POST("songs")
    Flowable<CloudSongBody> shareSong(@Body UserSongDraftBody userSongDraftBody);
}
