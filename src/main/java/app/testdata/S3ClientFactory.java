package app.testdata;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.zalnonia.apps.core.providers.AWSAccessProvider;

/**
 * The app copy's name for AWSAccessProvider: S3 clients from the settings' keys, per region.
 */
public final class S3ClientFactory {

    private S3ClientFactory() {
    }

    public static AmazonS3 create(Regions regions) {
        return AWSAccessProvider.getS3Client(regions);
    }

    public static AmazonS3 createClient(Regions regions) {
        return AWSAccessProvider.getS3Client(regions);
    }

    /** The shared client used for pre-signed URLs. */
    public static AmazonS3 getClient() {
        return AWSAccessProvider.getS3ClientForPreSignUrl();
    }
}
