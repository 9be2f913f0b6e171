/*
 * Builds Retrofit service proxies for the maps.googleapis.com host through one lazily created
 * shared instance. The constructor configures a single RestAdapter.Builder with full logging and
 * an OkHttp client. Each service request then overwrites that builder's interceptor and error
 * handler and builds a fresh adapter from it. A service therefore keeps the settings that were in
 * place when it was built, and later calls only affect services built after them.
 */
package com.telnono.demo.standard.master.rest.retrofit.factory;

import android.app.Activity;

import com.telnono.demo.standard.master.rest.retrofit.services.HTTPErrorHandler;
import com.squareup.okhttp.OkHttpClient;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class RestGoogleApisManager
{
    // Header
    public static String headers;

    // Variabili per la costruzione http dei servizi
    private RestAdapter.Builder builder;

    // Istanza singleton
    private static RestGoogleApisManager instance;

    /**
     * Costruttore privato
     */
    private RestGoogleApisManager()
    {
        // getInstance stores this same object afterwards, so the assignment here does not create a
        // second instance.
        instance = this;

        builder = new RestAdapter.Builder();
        // This Accept header lasts only until the first getService call, which replaces it with an
        // interceptor that adds no headers.
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("Accept", "application/json");
            }
        });
        // FULL logging records the headers and bodies of every request and response.
        builder.setLogLevel(RestAdapter.LogLevel.FULL);
        // Every relative path in the service interfaces resolves against this host.
        builder.setEndpoint("https://maps.googleapis.com");
        builder.setClient(new OkClient(new OkHttpClient()));
    }

    /**
     * Recupera l' istanza del manager
     * @return
     */
    public static RestGoogleApisManager getInstance()
    {
        if (instance == null)
        {
            instance = new RestGoogleApisManager();
        }
        return instance;
    }

    /**
     * Recupera il servizio
     * @param activity
     * @param serviceClass
     * @param <T>
     * @return
     */
    private <T> T getService(Activity activity, Class<T> serviceClass, boolean errorHandled)
    {
        // Intercettore senza header aggiuntivi
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
            }
        });
        // Costruzione della gestione dell'errore
        if (errorHandled)
        {
            // Sends failures through HTTPErrorHandler with its handling flag set.
            builder.setErrorHandler(new HTTPErrorHandler(true));
        }
        else
        {
            // Every failure, whatever its status or cause, becomes a bare Throwable that carries
            // none of the RetrofitError's status or message.
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {
                    return new Throwable();
                }
            });
        }

        // Costruzione dell' oggetto restadapter mediante rest builder
        RestAdapter adapter = builder.build();

        // Si recupera il servizio dall' adapter costruito
        return adapter.create(serviceClass);
    }

    /**
     * Builds a service whose errors come through the bare Throwable handler.
     */
    public <T> T getUnhandledService(Activity activity, Class<T> serviceClass, String httpMethod, String resourceName)
    {
        return getService(activity, serviceClass, false);
    }

    /**
     * Builds a service whose errors go through HTTPErrorHandler; services built earlier keep the
     * handler they were built with.
     */
    public <T> T getErrorHandledService(Activity activity, Class<T> serviceClass)
    {
        return getService(activity, serviceClass, true);
    }
}
