package com.elrinix.app.podcast.repository;

import android.app.Application;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.HomePageResult;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Home page data: the company's categories, each with its podcasts. Blocking; run it off the main
 * thread.
 */
public class HomeRepository {

    /**
     * Returns the categories from the server and keeps their podcasts in the local store. An error
     * status whose body names the error comes back as a result carrying it; any other error status
     * or a network failure throws.
     */
    public HomePageResult fetchHomePage(Application app) throws IOException {
        // Blocking call; network failures surface as IOException.
        Response<HomePageResult> response = HttpClientProvider.getApi().getHomePage().execute();
        if (!response.isSuccessful()) {
            ResponseBody errorBody = response.errorBody();
            // A missing or empty error body gives null, which the next check turns into
            // HttpException.
            HomePageResult result = errorBody == null ? null : new Gson().fromJson(errorBody.charStream(), HomePageResult.class);
            if (result == null || result.getError() == null) {
                throw new HttpException(response);
            }
            return result;
        }
        HomePageResult result = response.body();
        // A body with error set is returned without saving anything, and so is a null body.
        if (result != null && result.getError() == null && result.getCategories() != null) {
            for (HomePageResult.Category category : result.getCategories()) {
                // Each category is saved on its own, so one failed save skips only that category
                // and the result is still returned.
                try {
                    LocalDataStore.getInstance().savePodcasts(category.getPodcasts(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
