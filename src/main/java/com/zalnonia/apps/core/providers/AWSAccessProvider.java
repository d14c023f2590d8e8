package com.zalnonia.apps.core.providers;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * S3 clients built from the settings: the keys of {@code aws_keys} (accessKey, secretKey) and the
 * region the caller names. When {@code s3_config.s3_endpoint} is set, the client talks to that
 * endpoint with path-style addresses instead of Amazon's host for the region, so a local server
 * can stand in for S3. One client is kept per region.
 */
public final class AWSAccessProvider {

    private static final Map<Regions, AmazonS3> clients = new EnumMap<>(Regions.class);

    private AWSAccessProvider() {
    }

    public static synchronized AmazonS3 getS3Client(Regions regions) {
        AmazonS3 client = clients.get(regions);
        if (client == null) {
            client = buildClient(regions);
            clients.put(regions, client);
        }
        return client;
    }

    /** The client the pre-signed media URLs are made with. */
    public static AmazonS3 getS3ClientForPreSignUrl() {
        return getS3Client(Regions.DEFAULT_REGION);
    }

    private static AmazonS3 buildClient(Regions regions) {
        String accessKey = Configuration.getPropertyString("accessKey");
        String secretKey = Configuration.getPropertyString("secretKey");
        AmazonS3Client client = new AmazonS3Client(
                new BasicAWSCredentials(accessKey == null ? "" : accessKey, secretKey == null ? "" : secretKey),
                Region.getRegion(regions));
        String endpoint = getEndpoint();
        if (endpoint != null && !endpoint.isEmpty()) {
            client.setEndpoint(endpoint);
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return client;
    }

    /** The setting s3_config.s3_endpoint, or null when absent. */
    private static String getEndpoint() {
        try {
            JSONObject config = LibApp.getConfigJson("Full_config");
            if (config != null && config.has("s3_config")) {
                return config.getJSONObject("s3_config").optString("s3_endpoint", null);
            }
        } catch (Exception e) {
            // no settings loaded yet: Amazon's endpoint for the region
        }
        return null;
    }
}
