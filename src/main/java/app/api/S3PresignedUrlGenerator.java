/*
 * Builds time-limited GET links for objects in two S3 buckets through the client from
 * S3ClientFactory. Each method sets an expiry one hour ahead, signs a request for the given key
 * and returns the resulting URL. SDK errors are logged and turned into a null return rather than
 * thrown, so callers must check for null.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.testdata.S3ClientFactory;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.HttpMethod;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

public class S3PresignedUrlGenerator {

    /**
     * Bucket used by generatePresignedUrl; generateOfflineDataUrl uses offlineDataBucket instead.
     */
    private static String bucketName     = "";
    private static String offlineDataBucket     = "example-offline-test-data";

    /**
     * Returns null if the SDK raises AmazonServiceException or AmazonClientException; other
     * runtime exceptions propagate to the caller.
     */
    public static URL generatePresignedUrl(Context context,
                                           String objectKey) throws IOException {
        URL url;

        AmazonS3 s3Client = S3ClientFactory.getClient();

        try {


            // Set the pre-signed URL to expire after one hour.
            Log.d("GeneratePreSignedUrl", "Generating pre-signed URL.");
            // 1000*60*60 is 3,600,000 ms and fits in int. The expiry is taken from the device
            // clock, so a skewed clock shifts the link's real lifetime.
            Date expiration = new java.util.Date();
            long msec = expiration.getTime();
            msec += 1000 * 60 * 60; // 1 hour.
            expiration.setTime(msec);
            GeneratePresignedUrlRequest generatePresignedUrlRequest =
                    new GeneratePresignedUrlRequest(bucketName, objectKey);
            generatePresignedUrlRequest.setMethod(HttpMethod.GET);
            generatePresignedUrlRequest.setExpiration(expiration);

            // The URL carries its signature in the query string; logging getPath writes only the
            // object path, so the signature stays out of the log.
            url = s3Client.generatePresignedUrl(generatePresignedUrlRequest);
            Log.d("GeneratePreSignedUrl", "Pre-Signed URL = " + url.getPath());


            return url;

        } catch (AmazonServiceException exception) {
            Log.d("GeneratePreSignedUrl", "Caught an AmazonServiceException, which means your request made it "
                    + "to Amazon S3, but was rejected with an error response"
                    + " for some reason.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + exception.getMessage());
            Log.d("GeneratePreSignedUrl", "HTTP  Code: " + exception.getStatusCode());
            Log.d("GeneratePreSignedUrl", "AWS Error Code:" + exception.getErrorCode());
            Log.d("GeneratePreSignedUrl", "Error Type:    " + exception.getErrorType());
            Log.d("GeneratePreSignedUrl", "Request ID:    " + exception.getRequestId());
        } catch (AmazonClientException ace) {
            Log.d("GeneratePreSignedUrl", "Caught an AmazonClientException, which means the client encountered "
                    + "an internal error while trying to communicate"
                    + " with S3, "
                    + "such as not being able to access the network.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + ace.getMessage());
        }
        return null;
    }


    /**
     * Same steps as generatePresignedUrl, differing only in the bucket, so any change to the
     * expiry or HTTP method must be made in both.
     */
    public static URL generateOfflineDataUrl(Context context,
                                           String objectKey) throws IOException {
        URL url;

        AmazonS3 s3Client = S3ClientFactory.getClient();

        try {


            // Set the pre-signed URL to expire after one hour.
            Log.d("GeneratePreSignedUrl", "Generating pre-signed URL.");
            Date expiration = new java.util.Date();
            long msec = expiration.getTime();
            msec += 1000 * 60 * 60; // 1 hour.
            expiration.setTime(msec);
            GeneratePresignedUrlRequest generatePresignedUrlRequest =
                    new GeneratePresignedUrlRequest(offlineDataBucket, objectKey);
            generatePresignedUrlRequest.setMethod(HttpMethod.GET);
            generatePresignedUrlRequest.setExpiration(expiration);

            url = s3Client.generatePresignedUrl(generatePresignedUrlRequest);
            Log.d("GeneratePreSignedUrl", "Pre-Signed URL = " + url.getPath());


            return url;

        } catch (AmazonServiceException exception) {
            Log.d("GeneratePreSignedUrl", "Caught an AmazonServiceException, which means your request made it "
                    + "to Amazon S3, but was rejected with an error response"
                    + " for some reason.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + exception.getMessage());
            Log.d("GeneratePreSignedUrl", "HTTP  Code: " + exception.getStatusCode());
            Log.d("GeneratePreSignedUrl", "AWS Error Code:" + exception.getErrorCode());
            Log.d("GeneratePreSignedUrl", "Error Type:    " + exception.getErrorType());
            Log.d("GeneratePreSignedUrl", "Request ID:    " + exception.getRequestId());
        } catch (AmazonClientException ace) {
            Log.d("GeneratePreSignedUrl", "Caught an AmazonClientException, which means the client encountered "
                    + "an internal error while trying to communicate"
                    + " with S3, "
                    + "such as not being able to access the network.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + ace.getMessage());
        }
        return null;
    }
}
