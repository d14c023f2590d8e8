/*
 * Loads test and practice content for the app from bundled assets, local files, an S3 bucket and
 * web services. It also downloads and unpacks test archives and copies their images into app
 * storage. Most loaders read JSON Lines with Gson, one object per line, into maps keyed by id. The
 * preferLocal flag picks between trying a bundled asset before S3 and going to S3 only. Zip
 * downloads report progress through local broadcasts, and several methods block their caller:
 * downloadTestZip waits on a lock, and the fetch methods wait on Volley futures.
 */
package app.testdata;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.PracticeMetadata;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.zalnonia.apps.core.models.SiteMap;
import com.zalnonia.apps.core.models.TestData;
import com.zalnonia.apps.core.models.TestMetaData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.OkHttpClient;

import com.abhyas.nta.com.R;
import app.api.AppApi;
import app.api.AssetUtils;
import app.api.NetworkUtils;
import app.api.OkHttpStack;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callback.ApiCallback;
import network.NetworkInterceptor;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.RequestFuture;
import app.prefs.PreferenceStore;
import com.android.volley.DefaultRetryPolicy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestDownloader {
    /**
     * Log tag shared by every Log call here, including the static unzip helpers.
     */
    private static final String TAG = "a7.c";
    private Context context;
    private String s3BucketName;
    /**
     * Prefix for S3 keys, read from preferences once at construction; for example, the test
     * formats key becomes s3BasePath + "/test/formats.json".
     */
    private String s3BasePath;
    /**
     * Joined with sdCardBaseDir by plain concatenation, with no separator, to build local paths.
     * openAssetOrS3Stream opens these paths through the AssetManager, so they name bundled assets.
     */
    private String sdCardBucketName;
    private String sdCardBaseDir;
    /**
     * Formatted into the attempts and finished-tests URLs as their first argument.
     */
    private String userId;
    /**
     * When true, the formats, sections, sitemap and practices loaders try the bundled asset first
     * and fall back to S3. When false they read S3 only; loadSchoolCodeMap branches on it the
     * other way round.
     */
    private boolean preferLocal;
    /**
     * Lenient Boolean reader used only by fetchAttempts. JSON true/false pass through, numbers map
     * as nonzero to true (0 gives false, 2 gives true), strings go through Boolean.parseBoolean
     * ("TRUE" gives true, "yes" gives false), JSON null stays null, and arrays or objects throw.
     */
    private static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new TypeAdapter<Boolean>() {
        @Override public Boolean read(JsonReader reader) throws IOException {
            JsonToken peek = reader.peek();
            switch (peek) {
                case BOOLEAN:
                    return reader.nextBoolean();
                case NUMBER:
                    // nextInt throws NumberFormatException for a non-integer number such as 1.5,
                    // so only whole numbers are accepted here.
                    return reader.nextInt() != 0;
                case STRING:
                    return Boolean.parseBoolean(reader.nextString());
                case NULL:
                    reader.nextNull();
                    return null;
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
        // Writes null as JSON null and any other value as a JSON boolean, so a written value reads
        // back unchanged.
        @Override public void write(JsonWriter writer, Boolean value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }
        }
    };
    /**
     * Volley queue running on OkHttp with NetworkInterceptor attached; fetchTestMetaData,
     * fetchAttempts and fetchFinishedTestIds all send through it.
     */
    private RequestQueue requestQueue;
    /**
     * May stay null if client creation throws; openS3Stream checks for that before use, but
     * downloadTestZip passes it to TransferUtility as it is.
     */
    private AmazonS3 s3Client;
    /**
     * Written by the success callback in fetchTestMetaData and returned by that method; it starts
     * as null.
     */
    private TestMetaData testMetaData = null;

    /**
     * Defaults to preferLocal = true, so loaders try bundled assets before S3.
     */
    public TestDownloader(Context context) {
        this(context, true);
    }

    /**
     * Reads bucket names, directories and the user id once, so later changes to those settings or
     * preferences are not seen by this instance.
     */
    public TestDownloader(Context context, boolean preferLocal) {
        this.context = context;
        this.preferLocal = preferLocal;
        this.s3BucketName         = AppConfig.getStringSetting("s3_bucket_name");
        this.s3BasePath           = PreferenceStore.getInstance(context).getString("s3_base_path");

        this.sdCardBucketName     = AppConfig.getStringSetting("sd_card_bucket_name");
        this.sdCardBaseDir        = AppConfig.getStringSetting("sd_card_base_dir");

        this.userId = PreferenceStore.getInstance(context).getString("user_id", null);
        OkHttpClient client = new OkHttpClient();
        client.networkInterceptors().add(new NetworkInterceptor());
        requestQueue = Volley.newRequestQueue(context, new OkHttpStack(client));
        // Injection runs before the S3 check below. A client already present at that point is
        // kept, and the factory is used only when the field is still null.
        LibApp.getInstance().getAppComponent().inject(this);

        try {
            if (s3Client == null) {
                s3Client = S3ClientFactory.create(Regions.AP_SOUTHEAST_1);
            }
        } catch (AmazonClientException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the direct entries, files and subfolders alike, in the folder and in a sibling whose
     * path is the same string with "ci" appended. For example, ".../images" also checks
     * ".../imagesci". A folder that is missing or is not a directory adds 0.
     */
    private int countImages(final String imagesFolderPath) {
        File imagesFolder = new File(imagesFolderPath);
        int imageCount = 0;

        if (imagesFolder.exists() && imagesFolder.isDirectory()) {
            imageCount += imagesFolder.listFiles().length;
        }

        File imageCiFolder = new File(imagesFolderPath + "ci");

        if (imageCiFolder.exists() && imageCiFolder.isDirectory()) {
            imageCount +=  imageCiFolder.listFiles().length;
        }

        return imageCount;
    }

    /**
     * Type id 1 maps to the test sections file and 2 to the practice one. Any other id returns
     * null.
     */
    private String sdCardSectionsPath(int formatTypeId){
        String sdCardSectionsFile = null;

        if(formatTypeId == 1) {
            sdCardSectionsFile = sdCardBucketName + sdCardBaseDir + "/test/sections.json";
        }else if(formatTypeId == 2) {
            sdCardSectionsFile = sdCardBucketName + sdCardBaseDir + "/practice/sections.json";
        }
        return sdCardSectionsFile;
    }

    /**
     * Walks the source tree recursively. A file is skipped when its destination exists and
     * forceDownload is false; otherwise it is copied. destFolderPath is joined to names by plain
     * concatenation, so it must end with a separator.
     */
    private void copyImages(final Test test, final String srcFolderPath, final String destFolderPath, boolean forceDownload) {
        File srcImagesFolder = new File(srcFolderPath);

        if (srcImagesFolder.exists() && srcImagesFolder.isDirectory()) {
            File[] srcFiles = srcImagesFolder.listFiles();

            for (int i = 0; i < srcFiles.length; i++) {
                File file = srcFiles[i];
                String fileName = file.getName();

                if (!file.isDirectory()) {
                    String srcPath = file.getAbsolutePath();
                    String destPath = destFolderPath + fileName;
                    File destFile = new File(destPath);

                    if (destFile.exists() && !forceDownload) {
                        Log.d(TAG, "Image already exists. " + fileName);
                        continue;
                    }

                    copyImageFile(test, fileName, srcPath, destPath);
                } else {
                    // The destination subfolder is created first so copyImageFile can create files
                    // inside it. The recursive call forces copying, so nested files are always
                    // overwritten whatever the caller passed.
                    new File(destFolderPath, fileName).mkdirs();
                    copyImages(test, srcFolderPath + "/" + fileName, destFolderPath + "/" + fileName + "/", true);
                }
            }
        }
    }

    /**
     * Same id rule as sdCardSectionsPath: 1 is test, 2 is practice, anything else is null.
     */
    private String sdCardFormatsPath(int formatTypeId){

        String sdCardFormatsFile=null;

        if(formatTypeId == 1) {
            sdCardFormatsFile = sdCardBucketName + sdCardBaseDir + "/test/formats.json";
        }else if(formatTypeId == 2) {
            sdCardFormatsFile = sdCardBucketName + sdCardBaseDir + "/practice/formats.json";
        }
        return sdCardFormatsFile;
    }

    /**
     * Builds S3 keys from s3BasePath; unknown type ids give null, which callers use to stop early.
     */
    private String s3FormatsPath (int formatTypeId){

        String s3FormatsFile = null;
        if(formatTypeId == 1) {
            s3FormatsFile = s3BasePath + "/test/formats.json";
        }else if(formatTypeId == 2) {
            s3FormatsFile = s3BasePath + "/practice/formats.json";
        }

        return s3FormatsFile;
    }

    private String s3SectionsPath(int formatTypeId){
        String s3SectionsFile = null;

        if(formatTypeId == 1) {
            s3SectionsFile = s3BasePath + "/test/sections.json";
        }else if(formatTypeId == 2) {
            s3SectionsFile = s3BasePath + "/practice/sections.json";
        }
        return s3SectionsFile;
    }

    /**
     * Returns null when there is no client, when no network is reported, or when the SDK throws
     * AmazonClientException (service errors such as a missing key included). The caller owns the
     * returned stream and must close it.
     */
    private InputStream openS3Stream(String key) {
        InputStream s3InputStream = null;

        try {
            if (s3Client != null &&
                    NetworkUtils.isNetworkAvailable(context)) {
                S3Object s3Object = s3Client.getObject(s3BucketName, key);
                s3InputStream = s3Object.getObjectContent();

            }
        } catch (AmazonClientException e) {
            e.printStackTrace();
        }

        return s3InputStream;
    }

    /**
     * Any IOException from the asset open, such as a missing asset, falls back to S3. The result
     * can still be null if S3 is unavailable too.
     */
    private InputStream openAssetOrS3Stream(String localResourcePath, String s3ResourceKey) {
        InputStream resourceStream = null;

        try {
            AssetManager assetManager = context.getResources().getAssets();
            resourceStream = assetManager.open(localResourcePath);
        } catch (IOException e) {
            Log.i(TAG, "File does not existing locally. Getting it from server. " + localResourcePath);
            resourceStream = openS3Stream(s3ResourceKey);
        }

        return resourceStream;
    }

    /**
     * Opens a plain filesystem path and returns null if it cannot be opened; nothing here falls
     * back to S3.
     */
    private InputStream openLocalFile(String localFilePath) {
        InputStream fileStream = null;

        try {

            File file = new File(localFilePath);
            fileStream = new FileInputStream(file);
        } catch (IOException e) {
            Log.i(TAG, "File does not existing locally. Getting it from server. " + localFilePath);
        }

        return fileStream;
    }

    /**
     * The action string is the contract with local receivers, so renaming it silently breaks them.
     */
    private void sendMetaDataFailed() {
        Intent getTestMetaDataIntent = new Intent("get-test-meta-data-failed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(getTestMetaDataIntent);
    }

    /**
     * The test_name extra is "exam/category/testName", for example "X/Y/Mock 1", and the other
     * test broadcasts build it the same way.
     */
    private void sendTestDownloadFailed(Test test) {
        String testName = test.exam + "/" + test.category + "/" + test.testName;

        Intent intent = new Intent("test_download_failed");
        intent.putExtra("test_id", test.testId);
        intent.putExtra("test_name", testName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendTestDownloadPaused(Test test) {
        String testName = test.exam + "/" + test.category + "/" + test.testName;

        Intent intent = new Intent("test_download_paused");
        intent.putExtra("test_id", test.testId);
        intent.putExtra("test_name", testName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Toasts must be shown on the main looper; posting there lets worker threads, such as the
     * fetch callbacks, call this.
     */
    private void showToast(final int resourceId) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendDownloadComplete(Test test){
        String testName = test.exam + "/" + test.category + "/" + test.testName;

        Intent intent = new Intent("download-complete");
        intent.putExtra("test_id", test.testId);
        intent.putExtra("test_name", testName);
        // The TestDownloadStatus extra is always sent with the fixed value 3.
        intent.putExtra("TestDownloadStatus", 3);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Truncates rather than rounds: 512 of 2048 gives 25, and 999 of 1000 gives 99. A zero total
     * returns 0 to avoid dividing by zero.
     */
    private int percentComplete(long totalSize, long downloadedSize){

        int  percentComplete = 0;
        if(totalSize ==0)
            return percentComplete;
        double result = (downloadedSize*100.0)/totalSize;
        percentComplete = (int)result;

        return percentComplete;

    }
    /**
     * `to` is joined to entry names by plain concatenation, so it normally ends with a separator.
     * Closing the ZipInputStream also closes `from`. The method returns true only when the whole
     * archive was read without an IOException; files written before a failure stay on disk.
     */
    public static boolean unzip(String to, InputStream from) {
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new BufferedInputStream(from));
            byte[] buffer = new byte[1024];
            while(true) {
                ZipEntry zipEntry = inputStream.getNextEntry();
                if((zipEntry == null))
                    break;
                String filename = zipEntry.getName();

                // Entries whose resolved path leaves the target folder, such as "../x", are
                // skipped so they cannot write elsewhere.
                if (!isWithinFolder(to, new File(to + filename))) {
                    Log.w(TAG, "Skipping zip entry outside target folder: " + filename);
                    // closeEntry discards the rest of the skipped entry's data so getNextEntry
                    // moves on to the next entry.
                    inputStream.closeEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    new File(to + filename).mkdirs();
                    continue;
                }

                // This is the target folder itself; mkdir creates only its last path level, and
                // the mkdirs call below covers deeper entries.
                File parentFile = new File(to);

                if(!parentFile.exists()) {
                    parentFile.mkdir();
                }

                File newFile = new File(to + filename);
                // A file entry inside a subfolder may come without a directory entry of its own.
                newFile.getParentFile().mkdirs();

                // FileOutputStream truncates an existing file, so extracting again overwrites
                // earlier contents.
                if(newFile.exists() == false) {
                    newFile.createNewFile();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                try {
                    int len;

                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so each file gets only its own bytes.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                } finally {
                    fileOutputStream.close();
                }

                inputStream.closeEntry();
            }

            inputStream.close();
            return true;
        } catch(IOException ex){
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * When `to` lacks a trailing separator, concatenation puts files beside it with a prefixed
     * name: "/data/out" + "a.txt" is "/data/outa.txt". So its parent is taken as the base, and an
     * empty `to` means the current directory. Canonical paths resolve ".." and symlinks:
     * "/data/out/" + "../x" becomes "/data/x" and is rejected. The separator-ended prefix stops
     * "/data/out2" from passing as inside "/data/out".
     */
    private static boolean isWithinFolder(String to, File target) throws IOException {
        File base = new File(to.isEmpty() ? "." : to).getAbsoluteFile();
        if (!to.isEmpty() && !to.endsWith("/") && !to.endsWith(File.separator)) {
            base = base.getParentFile();
            if (base == null) {
                return false;
            }
        }
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Expects the archive at toPath + filename. It returns false only when that file cannot be
     * opened.
     */
    public static boolean unzipFile(String toPath, String filename) {
        try {
            unzip(toPath, new FileInputStream(toPath + filename));
            return true;
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * downloadProgress is a percentage from 0 to 100, as computed by percentComplete, and
     * total_size is the byte total reported by the transfer.
     */
    private void sendDownloadProgress(String testName, Test test, int downloadProgress, long totalSize) {
        Intent intent = new Intent("test_download_progress");
        intent.putExtra("test_id", test.testId);
        intent.putExtra("test_name", testName);
        intent.putExtra("download_progress", downloadProgress);
        intent.putExtra("total_size", totalSize);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static List<PushNotification> loadPushNotifications(DataManager dataManager) {
        return dataManager.getDatabase().getPushNotifications(Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * Flattens one level of a JSON object into strings. On Android, getString turns numbers,
     * booleans and nested values into their text form, so {"a":1} gives "a" -> "1".
     */
    public static HashMap<String, String> toStringMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = object.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Creates or truncates the destination before copying. An IOException is logged and swallowed,
     * which can leave an empty or partial destination file. Both streams are closed in finally
     * whether or not the copy succeeded.
     */
    public void copyImageFile(Test test, String imageName, String srcImagePath, String destImagePath) {
        InputStream in = null;
        OutputStream out = null;

        try {
            Log.d(TAG, "Downloading image from sd card. " + imageName);

            //create output streams
            File f = new File(destImagePath);
            f.createNewFile();
            out = new FileOutputStream(destImagePath);

            //read data and write to file
            in = new FileInputStream(srcImagePath);
            AssetUtils.copyStream(in, out);
        } catch (IOException e) {
            Log.w(TAG, "Failed to download image from sd card. " + imageName);
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();

                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads basePath + "concepts.json" as one JSON object per line, so basePath must end with a
     * separator. Malformed lines are skipped. Blank lines make Gson return null and are dropped.
     * The method returns null when the file cannot be opened or reading fails.
     */
    public List<Concept> loadConcepts(String basePath) {
        BufferedReader reader = null;

        try {
            List<Concept> conceptList = new ArrayList<>();
            String conceptsFile = basePath + "concepts.json";
            InputStream in = openLocalFile(conceptsFile);

            if (in == null) {
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    Concept concept = new Gson().fromJson(line, Concept.class);

                    if (concept != null) {
                        conceptList.add(concept);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

            r.close();
            in.close();

            return conceptList;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Same line-per-object format and null rules as loadConcepts, reading questionset.json.
     */
    public List<QuestionSetItem> loadQuestionSetItems(String basePath) {
        BufferedReader reader = null;

        try {
            String questionSetsFile = basePath + "questionset.json";
            List<QuestionSetItem> list = new ArrayList<>();
            InputStream in = openLocalFile(questionSetsFile);

            if (in == null) {
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    QuestionSetItem questionSetItem = new Gson().fromJson(line, QuestionSetItem.class);

                    if (questionSetItem != null) {
                        list.add(questionSetItem);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

            r.close();
            in.close();

            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Same line-per-object format and null rules as loadConcepts, reading questions.json.
     */
    public List<Question> loadQuestions(String basePath) {
        BufferedReader reader = null;

        try {
            String questionsFile = basePath + "questions.json";
            List<Question> list = new ArrayList<>();
            InputStream in = openLocalFile(questionsFile);

            if (in == null) {
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    Question question = new Gson().fromJson(line, Question.class);

                    if (question != null) {
                        list.add(question);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

            r.close();
            in.close();

            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * All three files must load; any null list makes the result null. Empty lists are accepted, so
     * an empty but present file still counts as loaded.
     */
    public TestData loadTestData(String basePath) {
        TestData ret = null;
        List<QuestionSetItem> questionSetItems = loadQuestionSetItems(basePath);
        List<Question> questions = loadQuestions(basePath);
        List<Concept> concepts = loadConcepts(basePath);

        if (questionSetItems != null && questions != null && concepts != null) {
            ret = new TestData(questionSetItems, questions, concepts);
        }

        return ret;
    }

    /**
     * Builds a map of formats keyed by format id, where a later line with the same id replaces an
     * earlier one. Returns null for an unknown type id, when no stream opens, or on a read error;
     * an empty file gives an empty map.
     */
    public Map<Integer, Format> loadFormats ( int formatTypeId ){

       Map<Integer, Format> ret = new HashMap<>();

        String formatsPathS3 = s3FormatsPath(formatTypeId);
        String formatsPathSdcard = sdCardFormatsPath(formatTypeId);
        InputStream in = null;
        BufferedReader reader = null;
        try {

            // Both paths are null for type ids other than 1 and 2, and this guard turns that case
            // into a null result.
            if (formatsPathSdcard != null && formatsPathS3 != null) {
                if (preferLocal) {
                    in = openAssetOrS3Stream(formatsPathSdcard, formatsPathS3);
                } else {
                    in = openS3Stream(formatsPathS3);
                }
            }

            if (in == null) {
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    Format format = new Gson().fromJson(line, Format.class);

                    if (format != null) {
                        ret.put(format.getFormatId(), format);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            r.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Same JSON Lines parsing as loadFormats, keyed by section id, but without the guard on
     * unknown type ids.
     */
    public Map<Integer, Section> loadSections (int formatTypeId ){

        Map<Integer, Section> ret = new HashMap<>();
        String sectionFileS3 = s3SectionsPath(formatTypeId);
        String sectionFileSdcard = sdCardSectionsPath(formatTypeId);
        InputStream in = null;
        BufferedReader reader = null;
        int importCount = 0;

        try {
            if (preferLocal) {
                in = openAssetOrS3Stream(sectionFileSdcard, sectionFileS3);
            } else {
                in = openS3Stream(sectionFileS3);
            }

            if (in == null) {
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    Section section = new Gson().fromJson(line, Section.class);

                    if (section != null) {
                        ret.put(section.getSectionId(), section);
                    }

                    // Counts every line Gson accepted, including blank lines that produced null
                    // and were not added to the map.
                    importCount++;
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            r.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                // Logged in finally, so the count also appears after an early null return or a
                // read error.
                Log.i(TAG, "New Sections imported: " + importCount);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * Joins the lines with no separator, so a file pretty-printed across lines still arrives as a
     * single JSON text. Returns null when no source opens or reading fails.
     */
    public String loadSchoolCodeMap (){

        StringBuilder builder = new StringBuilder();

        String schoolCodeMapFileS3 = s3BasePath + "/test/signup.json";
        String schoolCodeMapFileSdcard = "json/test/signup.json";

        InputStream in = null;
        BufferedReader reader = null;
        String line;

        try {
            // With preferLocal true this reads only the S3 key under s3BasePath. Otherwise it
            // tries the bundled asset json/test/signup.json and then the key built from app_id.
            if (preferLocal) {
                in = openS3Stream(schoolCodeMapFileS3);
            } else {
                // The school code map key is used as the S3 fallback
                String schoolCodeMapKey = "Government_Metadata/" + AppConfig.getStringSetting("app_id") + "/schoolcodemap.json";
                in = openAssetOrS3Stream(schoolCodeMapFileSdcard, schoolCodeMapKey);
            }
            if (in == null) {
                Log.e(TAG, "Can not find SchoolCodeMap.json");
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  builder.toString();
    }

    /**
     * Never returns null. Being offline, a missing map or a JSON error all give an empty map. The
     * expected shape is {"schoolcode": {code: value, ...}}.
     */
    public HashMap<String, String> loadSchoolCodes () {
        HashMap<String, String> schoolCodes = new HashMap<>();
        if (NetworkUtils.isNetworkAvailable(context)) {
            String schoolCodeMap = loadSchoolCodeMap();

            if (schoolCodeMap != null) {
                try {
                    JSONObject schoolCodesMasterObject = new JSONObject(schoolCodeMap);
                    JSONObject schoolCodesObjects = schoolCodesMasterObject.getJSONObject("schoolcode");
                    schoolCodes = toStringMap(schoolCodesObjects);
                } catch (JSONException e) {
                    Log.e(TAG, "getSubOrgIdFromS3: schoolcodemap.json not found");
                    e.printStackTrace();
                }
            }
        }

        return schoolCodes;
    }


    /**
     * Loads the SiteMap from the sd card or S3 location and renames the json key "id" to "chapter_id".
     */
    public SiteMap loadSiteMap () {
        // Reads only the first line of the sitemap as the whole JSON document.
        BufferedReader reader = null;

        try {
            String siteMapFileS3 = s3BasePath + "/practice/sitemap.json";
            String siteMapFileSdcard = sdCardBucketName + sdCardBaseDir + "/practice/sitemap.json";

            InputStream in = null;

            if (preferLocal) {
                in = openAssetOrS3Stream(siteMapFileSdcard, siteMapFileS3);
            } else {
                in = openS3Stream(siteMapFileS3);
            }

            if (in == null) {
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line = reader.readLine();
            SiteMap siteMap = null;

            if (line != null && !line.isEmpty()) {
                // Replaces every exact "id": token. Keys such as "chapter_id": or "parent_id": do
                // not contain that token and stay unchanged, and a spaced form like "id" : is not
                // matched.
                if (line.contains("\"id\":")) {
                    line = line.replace("\"id\":", "\"chapter_id\":");
                }

                siteMap = new Gson().fromJson(line, SiteMap.class);
            }

            r.close();
            in.close();

            return siteMap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Parses practices.json line by line into a map keyed by practice id. Returns null when no
     * stream opens or reading fails.
     */
    public Map<Integer, Practice> loadPractices() {
        Map<Integer, Practice> ret = new HashMap<>();
        String practicesFileS3 = s3BasePath + "/practice/practices.json";
        String practicesFileSdcard = sdCardBucketName + sdCardBaseDir + "/practice/practices.json";

        InputStream in = null;
        BufferedReader reader = null;

        try {
            if (preferLocal) {
                in = openAssetOrS3Stream(practicesFileSdcard, practicesFileS3);
            } else {
                in = openS3Stream(practicesFileS3);
            }

            if (in == null) {
                Log.e(TAG, "Can not find practice metadata");
                return null;
            }

            Reader r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;

            while ((line = reader.readLine()) != null) {
                try {
                    Practice practice = new Gson().fromJson(line, Practice.class);

                    if (practice != null) {
                        ret.put(practice.getPracticeId(), practice);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            r.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Loads practices, practice formats, sections (type id 2) and the sitemap, any of which may
     * hit S3, so call this off the main thread. If any part is null, the whole result is null.
     */
    public PracticeMetadata loadPracticeMetadata() {
        PracticeMetadata practiceMetadata;
        Map<Integer, Practice> practices = loadPractices();
        Map<Integer, Format> practiceFormats = loadFormats(2);
        Map<Integer, Section> practiceSections = loadSections(2);
        SiteMap siteMap = loadSiteMap();

        if (practices == null || practiceFormats == null || practiceSections == null || siteMap == null) {
            return null;
        }

        practiceMetadata = new PracticeMetadata(practices, practiceFormats, practiceSections, siteMap);

        return practiceMetadata;
    }

    /**
     * Sends the metadata request through Volley and, on success, parses data.test_data_array,
     * format_data_array, section_data_array and instruction_data_array into maps keyed by id, with
     * the last duplicate winning. The result is stored in the testMetaData field. The method
     * returns whatever that field holds when it returns, which starts as null.
     */
    public TestMetaData fetchTestMetaData() {
        final Map<Integer, Test> testMap = new HashMap<>();
        final Map<Integer, Instructions> instructionHashMap = new HashMap<>();
        final Map<Integer, Section> sectionMap = new HashMap<>();
        final Map<Integer, Format> formatHashMap = new HashMap<>();

        final Object lock = new Object();

        if (NetworkUtils.isNetworkAvailable(context)) {
            AppApi.fetchNewTestMetaData(context, requestQueue, new ApiCallback() {
                @Override
                public void onSuccess(String message) {
                    try {
                        JSONObject data = (JSONObject) new JSONObject(message).get("data");
                        //Test data
                        JSONArray test_data_array = data.getJSONArray("test_data_array");
                        //Format data
                        JSONArray format_data_array = data.getJSONArray("format_data_array");
                        //Section data
                        JSONArray section_data_array = data.getJSONArray("section_data_array");
                        //Instruction data
                        JSONArray instruction_data_array = data.getJSONArray("instruction_data_array");
                        Test[] tests = new GsonBuilder()
                                .serializeNulls()
                                .create()
                                .fromJson(test_data_array.toString(), Test[].class);
                        Format[] formats = new Gson().fromJson(format_data_array.toString(), Format[].class);
                        Section[] sections = new Gson().fromJson(section_data_array.toString(), Section[].class);
                        Instructions[] instructions = new Gson().fromJson(instruction_data_array.toString(), Instructions[].class);

                        for (Test test : tests) {
                            if (test != null) {
                                testMap.put(test.getTestId(), test);
                            }
                        }
                        Log.i(TAG, "TestMap size : " + testMap.size());

                        for (Format format : formats) {
                            if (format != null) {
                                formatHashMap.put(format.getFormatId(), format);
                            }
                        }

                        Log.i(TAG, "formatHashMap size : " + formatHashMap.size());

                        for (Section section : sections) {
                            if (section != null) {
                                sectionMap.put(section.getSectionId(), section);
                            }
                        }

                        Log.i(TAG, "sectionHashMap size : " + sectionMap.size());

                        for (Instructions instruction : instructions) {
                            if (instruction != null) {
                                instructionHashMap.put(instruction.getInstructionId(), instruction);
                            }
                        }
                        Log.i(TAG, "instructionsHashMap size : " + instructionHashMap.size());

                        if (testMap != null && formatHashMap != null && sectionMap != null && instructionHashMap != null) {
                            testMetaData = new TestMetaData(testMap, formatHashMap,sectionMap,instructionHashMap);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    synchronized (lock) {
                        lock.notify();
                    }
                }

                // Failure is reported both as a toast and as the get-test-meta-data-failed
                // broadcast.
                @Override
                public void onError(String error) {
                    showToast(R.string.get_test_meta_data_failed);
                    sendMetaDataFailed();
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });

        } else {
            // When offline only the toast is shown; no failure broadcast is sent.
            showToast(R.string.network_not_available);
        }

        return testMetaData;
    }

    /**
     * Copies images from basePath + "images" into filesDir/images/, so basePath must end with a
     * separator. The images and images/ci folders are created one level at a time, which relies on
     * filesDir existing. forceDownload decides whether existing top-level images are overwritten.
     */
    public void loadImages(Test test, String basePath, boolean forceDownload) {
        Log.i(TAG, "Loading images. TestId: " + test.getTestId());
        String localPath = context.getFilesDir().getPath();
        String imagesFolderPath = localPath + "/images/";
        File imageFolder = new File(imagesFolderPath);

        if (!imageFolder.exists()) {
            imageFolder.mkdir();
        }

        File imageCiFolder = new File(imagesFolderPath + "ci");

        if (!imageCiFolder.exists()) {
            imageCiFolder.mkdir();
        }

        String srcFolderPath = basePath + "images";
        // Copying is skipped when the source folder and its "ci" sibling are both missing or
        // empty.
        int imageCount = countImages(srcFolderPath);

        if (imageCount > 0) {
            copyImages(test, srcFolderPath, imagesFolderPath, forceDownload);
        } else {
            Log.i(TAG, "imageCount is not greater than zero");
        }
    }

    /**
     * A bundled asset "test-<id>/test-<id>.zip" (id 42 gives "test-42/test-42.zip") is unzipped
     * straight to toPath, with no broadcasts sent. Otherwise the archive is downloaded from S3 to
     * toPath + filename and unzipped when it completes. The calling thread blocks until the
     * transfer finishes or fails, so call this off the main thread.
     */
    public void downloadTestZip(final Test test, String s3FilePath, String toPath, final String filename) {
        final Object lock = new Object();
        // A one-element array lets the listener, an inner class, set the flag; it is read and
        // written only under lock.
        final boolean[] transferDone = new boolean[1];

        try {
            AssetManager assetManager = LibApp.getAppContext().getResources().getAssets();
            InputStream input = assetManager.open("test-" + test.getTestId() + "/" + "test-" + test.getTestId() + ".zip");

            // AssetManager.open throws when the asset is missing instead of returning null, so
            // that case goes to the catch below.
            if (input != null) {
                unzip(toPath, input);
                return;
            }
        } catch (IOException e) {
            Log.i(TAG, "Test data not available locally.");
        }

        try {
            // Sets up the SDK's network-loss handler before the TransferUtility is built.
            TransferNetworkLossHandler.getInstance(context);
            TransferUtility transferUtility = TransferUtility.builder().s3Client(s3Client)
                    .context(context)
                    .build();
            TransferObserver observer = transferUtility.download(
                    s3BucketName,
                    s3FilePath,
                    new File(toPath + filename));

            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // The completion broadcast goes out before unzipping, so receivers can hear of
                    // completion before the files are extracted.
                    if (state == TransferState.COMPLETED) {
                        sendDownloadComplete(test);
                        unzipFile(toPath, filename);
                        // The flag is set before notify, so a waiter that has not started waiting
                        // yet still sees the transfer as done and never blocks.
                        synchronized (lock) {
                            transferDone[0] = true;
                            lock.notify();
                        }
                    } else if (state == TransferState.FAILED) {
                        sendTestDownloadFailed(test);
                        synchronized (lock) {
                            transferDone[0] = true;
                            lock.notify();
                        }
                    } else if (state == TransferState.PAUSED) {
                        sendTestDownloadPaused(test);
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    // For example, current = 3000 and total = 12000 broadcasts 25 along with total
                    // 12000.
                    sendDownloadProgress(test.testName, test, percentComplete(total,current), total);
                }

                @Override
                public void onError(int id, Exception ex) {
                    sendTestDownloadFailed(test);
                    AppApi.logApiFailure("Failed to get zipped file. -->" + test.getTestId(), ex.getMessage(), context);
                    Log.w(TAG, "Failed to get zipped file. -->" + test.getTestId());

                    synchronized (lock) {
                        transferDone[0] = true;
                        lock.notify();
                    }
                }
            });

        } catch (AmazonClientException e) {
            AppApi.logApiFailure("Failed to get zipped file. -->" + test.getTestId(), e.getMessage(), context);
            synchronized (lock) {
                transferDone[0] = true;
            }
        }

        //Wait until the transfer completes or fails
        synchronized(lock) {
            // Looping on the flag guards against spurious wakeups and against a notify that came
            // before the wait.
            while (!transferDone[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt status for the caller; the method then returns with
                    // the transfer possibly still running.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Builds the URL from the configured pattern with userId, app_id, app_data_version and the
     * test's xPath. It expects {"success": bool, "data": "<JSON array>"} and parses the attempts
     * with the lenient Boolean adapter. Returns null when success is false or on any caught
     * failure, and a fixed-size list otherwise.
     */
    public List<Attempt> fetchAttempts(Test test) {
        String versionName = PreferenceStore.getInstance(context).getString("app_data_version");
        String url = String.format(AppConfig.getStringSetting("base_service_url")
                + AppConfig.getStringSetting("test_attempts"), userId, AppConfig.getStringSetting("app_id"),
                versionName, test.getxPath());

        try {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(url, null, future, future);
            // 60 s timeout, no retries, backoff multiplier 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            requestQueue.add(jsonObjectRequest);
            // future.get() has no timeout, and Volley delivers responses on the main thread by
            // default, so calling this from the main thread would block forever.
            JSONObject response = future.get();

            boolean success = response.getBoolean("success");

            if (success) {
                String data = response.getString("data");
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Boolean.class, BOOLEAN_ADAPTER)
                        .registerTypeAdapter(boolean.class, BOOLEAN_ADAPTER)
                        .create();
                Attempt[] attempts = gson.fromJson(data, Attempt[].class);
                return Arrays.asList(attempts);
            }
        } catch (InterruptedException e) {
            AppApi.logApiFailure(url, e.getMessage(), context);
            e.printStackTrace();
        } catch (ExecutionException e) {
            AppApi.logApiFailure(url, e.getMessage(), context);
            e.printStackTrace();
        } catch (JsonParseException e) {
            AppApi.logApiFailure(url, e.getMessage(), context);
            e.printStackTrace();
        } catch (JSONException e) {
            AppApi.logApiFailure(url, e.getMessage(), context);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects plain comma-separated ids: "12,15,20" gives ["12","15","20"]. Spaces are kept and
     * trailing empty items are dropped, so "12,15," gives two ids. Returns null on an empty body
     * or on failure.
     */
    public List<String> fetchFinishedTestIds() {
        String versionName = PreferenceStore.getInstance(context).getString("app_data_version");
        String url = String.format(AppConfig.getStringSetting("base_service_url")
                + AppConfig.getStringSetting("finished_test_xpath"), userId, AppConfig.getStringSetting("app_id"),
                versionName);

        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            Request<String> stringRequest = new StringRequest(
                    Request.Method.GET, url, future, future);
            // 30 s timeout and no retries; like fetchAttempts, this blocks its caller on the
            // future and must not run on the main thread.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            requestQueue.add(stringRequest);
            String response = future.get();

            if (response == null || response.isEmpty()) {
                return null;
            }

            String[] testIds = response.split(",");

            if (testIds != null) {
                return Arrays.asList(testIds);
            }
        } catch (InterruptedException e) {
            AppApi.logApiFailure(url, e.getMessage(), context);
            e.printStackTrace();
        } catch (ExecutionException e) {
            AppApi.logApiFailure(url, e.getMessage(), context);
            e.printStackTrace();
        }

        return null;
    }
}
