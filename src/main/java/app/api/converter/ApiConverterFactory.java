/*
 * Plugs Gson into Retrofit, so request objects are written as UTF-8 JSON and response bodies are
 * parsed into the declared return type. A response declared as ApiResult of some type is first
 * read as a bare ApiResult to check its code: 200 leads to the full typed parse, and any other
 * code goes to checkResult, which throws an ApiException and, on 402, logs the account out. Any
 * failure is reported with the request URL, reached by reflection through the body's wrapped
 * sources, to the log and to the static ErrorReporter, then rethrown.
 */
package app.api.converter;

import app.api.ApiException;
import app.api.ApiResult;

import com.galravan.mdlog.MDLog;
import com.tellavo.zao.account.AccountManager;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

public class ApiConverterFactory extends Converter.Factory {

    public final Gson gson;

    public ApiConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public interface ErrorReporter {
        void onError(String url, Throwable e);
    }

    /**
     * Shared by every factory and converter and never assigned in this class; while it is null,
     * failures are only logged.
     */
    public static ErrorReporter callback;

    public static ErrorReporter getErrorCallback() {
        return callback;
    }

    //==============================================================================================
    // # override method
    //==============================================================================================

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(gson, type, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    //==============================================================================================
    // # request body
    //==============================================================================================

    final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
        public final MediaType mediaType;
        public final Gson gson;
        public final TypeAdapter<T> adapter;
        public final Charset charset;

        public RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.mediaType = MediaType.get("application/json; charset=UTF-8");
            this.charset = Charset.forName("UTF-8");
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter into the buffer; reading the bytes before
            // that could miss characters still held by the writer.
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }

    //==============================================================================================
    // # response body
    //==============================================================================================

    public final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        public final Gson gson;
        public Type type;
        public final TypeAdapter<T> adapter;

        public ResponseBodyConverter(Gson gson, Type type, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.type = type;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            ResponseBody responseBody = value;
            // The whole body is kept as a string so it can be parsed more than once, each time
            // through a fresh reader.
            String stringData = new String(responseBody.bytes());

            Reader reader = new InputStreamReader(new ByteArrayInputStream(stringData.getBytes()), StandardCharsets.UTF_8);
            JsonReader jsonReader = gson.newJsonReader(reader);
            try {
                // Only a parameterized type whose raw class is ApiResult or a subclass, such as
                // ApiResult<User>, gets this two-pass check; a raw ApiResult or any other type
                // goes straight to the single parse below.
                if(type !=null && type instanceof ParameterizedType && ApiResult.class.isAssignableFrom((Class)((ParameterizedType) type).getRawType())){
                    // This pass ignores T, so the data field is read without its declared type and
                    // serves only to get the code.
                    ApiResult apiResult = gson.getAdapter(ApiResult.class).read(jsonReader);
                    if(apiResult.getCode() == 200){
                        reader = new InputStreamReader(new ByteArrayInputStream(stringData.getBytes()), StandardCharsets.UTF_8);
                        jsonReader = gson.newJsonReader(reader);
                        return adapter.read(jsonReader);
                    }else{
                        // The code is not 200 here, so this always throws; for ApiResult types
                        // control never falls through to the parse below.
                        checkResult(apiResult);
                    }
                }
                reader = new InputStreamReader(new ByteArrayInputStream(stringData.getBytes()), StandardCharsets.UTF_8);
                jsonReader = gson.newJsonReader(reader);
                T result = adapter.read(jsonReader);
                // Reached for a raw ApiResult type, which skipped the branch above, so its code is
                // still checked.
                if(result instanceof ApiResult){
                    checkResult((ApiResult) result);
                }
                // Rejects anything left after the first JSON value, for example two objects
                // written back to back.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            }catch (Throwable throwable){
                // The reporting is guarded on its own: if a field in the chain is absent or a cast
                // fails, that error is logged under a separate tag and the original throwable is
                // still rethrown.
                try {
                    // walk the wrapped sources down to the request url for error reporting
                    Object delegate = reflectField(responseBody, "delegate");
                    Object delegateSource = reflectField(delegate, "source");
                    Object gzipSource = reflectField(delegateSource, "source");
                    Object gzipSource2 = reflectField(gzipSource, "source");
                    Object newSource = reflectField(gzipSource2, "source");
                    Object requestSource = reflectField(newSource, "source");
                    HttpUrl url = (HttpUrl) reflectField(requestSource, "url");

                    MDLog.e("MOXIE-HTTP", "url[%s] parse error : \n %s", url.toString(), throwable.getMessage());
                    if (ApiConverterFactory.getErrorCallback() != null) {
                        ApiConverterFactory.getErrorCallback().onError(url.toString(), throwable);
                    }
                } catch (Throwable e) {
                    MDLog.printErrStackTrace("MOXIE-STATISTIC", e);
                }
                throw throwable;
            } finally {
                // Releases the response body whether parsing returned or threw.
                responseBody.close();
            }
        }

    }

    /**
     * Reads a field declared on the object's own class, not an inherited one, bypassing access
     * checks; a null object or a missing name throws, which the caller's catch absorbs.
     */
    public final Object reflectField(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {

        Class<?> cls = (Class<?>) object.getClass();

        Field field = cls.getDeclaredField(fieldName);

        field.setAccessible(true);

        return field.get(object);
    }

    /**
     * Throws ApiException carrying the code, message and dialog for any code other than 200; on
     * 402 the account is logged out first.
     */
    public void checkResult(ApiResult json) throws IOException{
        if (json.getCode() != 200) {
            if (json.getCode() == 402) {
                AccountManager.instance().logout();
            }
            throw new ApiException(json.getCode(), json.getMessage(), json.getDialog(), null);

        }
    }
}
