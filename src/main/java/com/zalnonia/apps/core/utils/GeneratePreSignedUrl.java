/*
 * Builds GET pre-signed S3 URLs that expire one hour after the call, using the client from
 * AWSAccessProvider. The two public methods differ only in which static bucket name they sign
 * against. Service and client errors are logged at debug level and turn into a null return rather
 * than an exception.
 */
package com.zalnonia.apps.core.utils;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.HttpMethod;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.zalnonia.apps.core.providers.AWSAccessProvider;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

public class GeneratePreSignedUrl {

    /**
     * Bucket used by getPreSignedURL.
     */
    private static String bucketName = "";
    /**
     * Bucket used by getPreSignedURLWithoutBucket.
     */
    private static String bucketNameVideo = "example-media-bucket";

    public static URL getPreSignedURL(Context context, String fileName) throws IOException {
        URL url = null;

        // The client is fetched outside the try, so anything it throws is not caught by the
        // handlers below.
        AmazonS3 s3Client = AWSAccessProvider.getS3ClientForPreSignUrl();
        try {
            Log.d("GeneratePreSignedUrl", "Generating pre-signed URL.");
            // Expiry is the current time plus 3,600,000 ms. For example, a call at 10:00:00 yields
            // a URL valid until 11:00:00 device time.
            java.util.Date expiration = new java.util.Date();
            long msec = expiration.getTime();
            msec += 1000 * 60 * 60; // 1 hour.
            expiration.setTime(msec);

            GeneratePresignedUrlRequest generatePresignedUrlRequest =
                    new GeneratePresignedUrlRequest(bucketName, fileName);
            generatePresignedUrlRequest.setMethod(HttpMethod.GET);
            generatePresignedUrlRequest.setExpiration(expiration);

            // If this call throws, url stays null and one of the catch blocks logs the cause.
            url = s3Client.generatePresignedUrl(generatePresignedUrlRequest);
            // The signed query string grants access, so only the path is logged.
            Log.d("GeneratePreSignedUrl", "Pre-Signed URL generated for " + url.getPath());
        } catch (AmazonServiceException exception) {
            // The service's status, error code, type and request id are logged for diagnosis. The
            // method then returns null.
            Log.d("GeneratePreSignedUrl", "Caught an AmazonServiceException, " +
                    "which means your request made it " +
                    "to Amazon S3, but was rejected with an error response" +
                    " for some reason.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + exception.getMessage());
            Log.d("GeneratePreSignedUrl", "HTTP  Code: " + exception.getStatusCode());
            Log.d("GeneratePreSignedUrl", "AWS Error Code:" + exception.getErrorCode());
            Log.d("GeneratePreSignedUrl", "Error Type:    " + exception.getErrorType());
            Log.d("GeneratePreSignedUrl", "Request ID:    " + exception.getRequestId());
        } catch (AmazonClientException ace) {
            // Client-side failures log only the message, then return null.
            Log.d("GeneratePreSignedUrl", "Caught an AmazonClientException, " +
                    "which means the client encountered" +
                    " an internal error while trying to " +
                    "communicate with S3, " +
                    "such as not being able to access the network.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + ace.getMessage());
        }
        // Callers must handle a null URL, since both caught failure paths reach this line without
        // assigning one.
        return url;
    }

    /**
     * Identical to getPreSignedURL except that it signs against bucketNameVideo.
     */
    public static URL getPreSignedURLWithoutBucket(Context context, String fileName) throws IOException {
        URL url = null;

        AmazonS3 s3Client = AWSAccessProvider.getS3ClientForPreSignUrl();
        try {
            Log.d("GeneratePreSignedUrl", "Generating pre-signed URL.");
            java.util.Date expiration = new java.util.Date();
            long msec = expiration.getTime();
            msec += 1000 * 60 * 60; // 1 hour.
            expiration.setTime(msec);

            GeneratePresignedUrlRequest generatePresignedUrlRequest =
                    new GeneratePresignedUrlRequest(bucketNameVideo, fileName);
            generatePresignedUrlRequest.setMethod(HttpMethod.GET);
            generatePresignedUrlRequest.setExpiration(expiration);

            url = s3Client.generatePresignedUrl(generatePresignedUrlRequest);
            // The signed query string grants access, so only the path is logged.
            Log.d("GeneratePreSignedUrl", "Pre-Signed URL generated for " + url.getPath());
        } catch (AmazonServiceException exception) {
            Log.d("GeneratePreSignedUrl", "Caught an AmazonServiceException, " +
                    "which means your request made it " +
                    "to Amazon S3, but was rejected with an error response" +
                    " for some reason.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + exception.getMessage());
            Log.d("GeneratePreSignedUrl", "HTTP  Code: " + exception.getStatusCode());
            Log.d("GeneratePreSignedUrl", "AWS Error Code:" + exception.getErrorCode());
            Log.d("GeneratePreSignedUrl", "Error Type:    " + exception.getErrorType());
            Log.d("GeneratePreSignedUrl", "Request ID:    " + exception.getRequestId());
        } catch (AmazonClientException ace) {
            Log.d("GeneratePreSignedUrl", "Caught an AmazonClientException, " +
                    "which means the client encountered" +
                    " an internal error while trying to " +
                    "communicate with S3, " +
                    "such as not being able to access the network.");
            Log.d("GeneratePreSignedUrl", "Error Message: " + ace.getMessage());
        }
        return url;
    }
}
