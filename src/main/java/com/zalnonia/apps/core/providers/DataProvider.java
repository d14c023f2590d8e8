/*
 * Loads exam content and metadata from three sources: packaged assets, an S3 bucket read through
 * the AmazonS3 client, and a web service called through a Volley queue. Metadata files are
 * line-delimited JSON that Gson parses one object per line, into maps keyed by id or into ordered
 * lists. Test content arrives as a zip, either packaged in assets or downloaded with
 * TransferUtility. It is extracted under a destination directory and then read back by the
 * getExtracted methods. Download progress and outcome are reported through local broadcasts. S3
 * reads, the zip download wait and the Volley futures all block the calling thread.
 */
package com.zalnonia.apps.core.providers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.Configuration;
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
import com.zalnonia.apps.core.interfaces.OnAPIResponseListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.models.PracticeMetadata;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.zalnonia.apps.core.models.SiteMap;
import com.zalnonia.apps.core.models.TestData;
import com.zalnonia.apps.core.models.TestMetaData;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.FileUtils;
import com.zalnonia.apps.core.utils.NetworkUtils;
import app.api.OkHttpStack;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.OkHttpClient;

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

public class DataProvider {

  private static final String TAG_CLASS_NAME = DataProvider.class.getName();
  /**
   * Gson adapter registered by getAttempts for both Boolean and boolean, so attempt flags sent as
   * numbers or strings still map to boolean fields.
   */
  private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
    // Writes real JSON booleans (or null), so a value read from 1 is written back as true, not as
    // 1.
    @Override public void write(JsonWriter out, Boolean value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        out.value(value);
      }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
      JsonToken peek = in.peek();
      switch (peek) {
        case BOOLEAN:
          return in.nextBoolean();
        case NULL:
          in.nextNull();
          return null;
        case NUMBER:
          // Any non-zero integer is true, e.g. 1 or 2 gives true and 0 gives false; a fractional
          // number such as 1.5 makes nextInt throw instead.
          return in.nextInt() != 0;
        case STRING:
          // Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes" or "" all
          // become false.
          return Boolean.parseBoolean(in.nextString());
        default:
          // Objects and arrays end up here, and the exception aborts the whole Gson parse in
          // getAttempts.
          throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
      }
    }
  };
  /**
   * Stays null if injection leaves it unset and the client cannot be built; both openFile methods
   * and openZippedFile's callers then get null streams rather than exceptions.
   */
  private AmazonS3 s3;
  /**
   * True makes the metadata reads try the bundled asset first and fall back to the bucket; false
   * reads from the bucket only. getSignUpFromS3 uses the flag the other way round.
   */
  private boolean useLocalData;
  private String bucketName;
  /**
   * Read from preferences once in the constructor, so a later change to s3_base_path only takes
   * effect in a new DataProvider.
   */
  private String baseDir;
  /**
   * Together with sdCardBaseDir it forms a path that openFile(String, String) opens from the app
   * assets, not from external storage.
   */
  private String sdCardBucketName;
  private String sdCardBaseDir;
  /**
   * May be null when no user is stored. It is formatted straight into the finished-test and
   * attempt URLs.
   */
  private String userId;
  private Context context;
  /**
   * Volley queue that runs over OkHttp, with the Stetho network interceptor so requests show up in
   * the Stetho inspector.
   */
  private RequestQueue requestQueue;
  /**
   * Shared between getTestMetaDataThroughAPI and its response callback. It keeps the last value
   * assigned and is never cleared.
   */
  private TestMetaData testMetaData = null;

  public DataProvider(Context context) {
    // Defaults to asset-first reads.
    this(context, true);
  }

  public DataProvider(Context context, boolean useLocalData) {
    this.context = context;
    this.useLocalData = useLocalData;
    this.bucketName = Configuration.getPropertyString("s3_bucket_name");
    // Configuration supplies the bucket and asset roots, while the S3 key prefix and user id come
    // from per-install preferences.
    this.baseDir = PreferenceManager.getInstance(context).getString("s3_base_path");
    this.sdCardBucketName = Configuration.getPropertyString("sd_card_bucket_name");
    this.sdCardBaseDir = Configuration.getPropertyString("sd_card_base_dir");
    this.userId = PreferenceManager.getInstance(context).getString("user_id", null);
    OkHttpClient okHttpClient = new OkHttpClient();
    okHttpClient.networkInterceptors().add(new StethoInterceptor());
    // Creating the queue also starts it, so requests added later are sent right away.
    requestQueue = Volley.newRequestQueue(context, new OkHttpStack(okHttpClient));

    DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
    builder.testModule(new TestModule());
    // Dagger injection runs before the s3 fallback below, so the fallback client is built only if
    // injection left s3 unset.
    builder.build().inject(this);

    try {
      // On AmazonClientException the stack trace is printed and construction still succeeds with
      // s3 null.
      if (s3 == null) {
        s3 = AWSAccessProvider.getS3Client(Regions.AP_SOUTHEAST_1);
      }
    } catch (AmazonClientException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns notifications whose processed flag is false and whose silent flag is true.
   */
  public static List<PushNotification> getUnProcessedNotifications(RepoProvider repoProvider) {
    return repoProvider.getCommonRepo()
        .getPushNotificationByIsProcessedAndIsSilent(false, true);
  }

  /**
   * Copies each top-level key with its getString value; nested objects or arrays come back as
   * their JSON text. A missing value makes getString throw JSONException, which the caller must
   * handle.
   */
  public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
    HashMap<String, String> retMap = new HashMap<String, String>();
    Iterator<String> keysItr = json.keys();
    while (keysItr.hasNext()) {
      String key = keysItr.next();
      String value = json.getString(key);
      retMap.put(key, value);
    }
    return retMap;
  }

  /**
   * Exam code 1 selects the test folder and 2 the practice folder; any other code gives null. The
   * server variant below uses the same mapping under baseDir.
   */
  private String getFormatLocalPath(int examCode) {

    String path = null;
    if (examCode == 1) {
      path = sdCardBucketName + sdCardBaseDir + "/test/formats.json";
    } else if (examCode == 2) {
      path = sdCardBucketName + sdCardBaseDir + "/practice/formats.json";
    }
    return path;
  }

  private String getFormatServerPath(int examCode) {

    String path = null;
    if (examCode == 1) {
      path = baseDir + "/test/formats.json";
    } else if (examCode == 2) {
      path = baseDir + "/practice/formats.json";
    }
    return path;
  }

  private String getSectionLocalPath(int examCode) {

    String path = null;
    if (examCode == 1) {
      path = sdCardBucketName + sdCardBaseDir + "/test/sections.json";
    } else if (examCode == 2) {
      path = sdCardBucketName + sdCardBaseDir + "/practice/sections.json";
    }
    return path;
  }

  private String getSectionServerPath(int examCode) {

    String path = null;
    if (examCode == 1) {
      path = baseDir + "/test/sections.json";
    } else if (examCode == 2) {
      path = baseDir + "/practice/sections.json";
    }
    return path;
  }

  /**
   * Counts the entries, files and subfolders alike, of the folder at path and of the sibling
   * folder at path + "ci". Missing folders add zero.
   */
  private int getImageCount(String path) {

    int imageCount = 0;
    File tempDirectory = new File(path);

    if (tempDirectory.exists() && tempDirectory.isDirectory()) {
      imageCount += tempDirectory.listFiles().length;
    }

    // Plain string concatenation, so "x/images" becomes "x/imagesci", a sibling folder rather than
    // a child.
    path += "ci";
    tempDirectory = new File(path);
    if (tempDirectory.exists() && tempDirectory.isDirectory()) {
      imageCount += tempDirectory.listFiles().length;
    }

    return imageCount;
  }

  /**
   * Opens an already extracted file from local storage. It returns null rather than throwing when
   * the file is absent, and every getExtracted method treats that as missing content.
   */
  private InputStream openZippedFile(String destinationPath) {
    InputStream input = null;
    try {
      input = new FileInputStream(new File(destinationPath));
    } catch (IOException e) {
      Log.i(TAG_CLASS_NAME, "File does not existing locally. Getting it from server. " + destinationPath);
    }

    return input;
  }

  /**
   * Reads only from the bucket and only when the client exists and a network is available;
   * otherwise it returns null. The caller owns the returned stream and must close it.
   */
  private InputStream openFile(String destinationPath) {
    S3ObjectInputStream objectContent = null;
    try {
      if (s3 != null) {
        if (NetworkUtils.isNetworkAvailable(context)) {
          objectContent = s3.getObject(bucketName, destinationPath).getObjectContent();
        }
      }
    } catch (AmazonClientException e) {
      e.printStackTrace();
    }
    return objectContent;
  }

  /**
   * Asset-first read: a missing asset, which throws IOException, falls back to the bucket key
   * under the same client and network checks as the one-argument overload.
   */
  private InputStream openFile(String localPath, String destinationPath) {
    InputStream input;

    try {
      input = context.getResources().getAssets().open(localPath);
    } catch (IOException e) {
      Log.i(TAG_CLASS_NAME, "File does not existing locally. Getting it from server. " + localPath);
      input = null;

      try {
        if (s3 != null) {
          if (NetworkUtils.isNetworkAvailable(context)) {
            input = s3.getObject(bucketName, destinationPath).getObjectContent();
          }
        }
      } catch (AmazonClientException e1) {
        e1.printStackTrace();
      }
    }

    return input;
  }

  /**
   * Returns false only when the file at destinationPath + zipPath cannot be opened. Once the
   * stream opens, it returns true after the stream overload has run. The two strings are
   * concatenated, so destinationPath must end with a separator.
   */
  public static boolean unzip(String destinationPath, String zipPath) {

    try {
      InputStream inputStream = new FileInputStream(destinationPath + zipPath);
      unzip(destinationPath, inputStream);
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    }

  }

  /**
   * Extracts every entry of the stream under destinationPath in stream order and overwrites files
   * that already exist. Any IOException stops extraction and returns false, including an entry
   * rejected by resolveZipEntry. Files already written stay on disk. A file entry's parent
   * directories are made when missing, so archives without directory entries extract too.
   */
  public static boolean unzip(String destinationPath, InputStream inputStream) {

    ZipInputStream zin = null;
    try {

      //create the zip input stream
      zin = new ZipInputStream(new BufferedInputStream(inputStream));

      // reads every entry in the zip file
      ZipEntry ze;
      // Entries are copied in chunks of up to 1024 bytes. count is how many bytes the last read
      // filled.
      byte[] buffer = new byte[1024];
      int count;

      while ((ze = zin.getNextEntry()) != null) {
        String filename = ze.getName();

        // Need to create directories if not exists, or
        // it will generate an Exception...
        if (ze.isDirectory()) {
          File directory = resolveZipEntry(destinationPath, filename);
          directory.mkdirs();
        } else {

          // Only the top destination folder is created here, with mkdir; deeper folders come from
          // the mkdirs on the entry's parent.
          File fileDirectory = new File(destinationPath);
          if (!fileDirectory.exists()) {
            fileDirectory.mkdir();
          }
          File file = resolveZipEntry(destinationPath, filename);
          file.getParentFile().mkdirs();
          // FileOutputStream truncates an existing file, so a re-extracted entry replaces the old
          // content rather than appending to it.
          if (!file.exists()) {
            file.createNewFile();
          }

          FileOutputStream fout = new FileOutputStream(file);
          try {
            while ((count = zin.read(buffer)) != -1) {
              fout.write(buffer, 0, count);
            }
          } finally {
            fout.close();
          }
          // Closing the entry lets getNextEntry move cleanly to the next header.
          zin.closeEntry();
        }
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (zin != null) {
        try {
          zin.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Resolves an entry name against destinationPath and throws IOException when the canonical
   * result falls outside the base folder, so a name such as "../x" can never write beside or above
   * it.
   */
  private static File resolveZipEntry(String destinationPath, String entryName) throws IOException {
    // Appending "entry" and taking the parent finds the folder destinationPath names. With
    // "/d/t1/" the base is "/d/t1"; without the trailing slash, "/d/t1" gives "/d", because entry
    // names are also appended by plain concatenation.
    File baseDirectory = new File(destinationPath + "entry").getAbsoluteFile().getParentFile().getCanonicalFile();
    File target = new File(destinationPath + entryName);
    String targetPath = target.getCanonicalPath();
    String basePath = baseDirectory.getPath();
    // The trailing separator stops a sibling with a shared prefix from passing. For base "/d/t1",
    // the target "/d/t10/a" fails the check while "/d/t1/a" passes. Equality with the base itself
    // is also allowed.
    String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
      throw new IOException("Zip entry is outside of the target directory: " + entryName);
    }
    return target;
  }

  /**
   * Blocking call. It extracts the bundled asset zip when one exists. Otherwise it downloads the
   * S3 object to destinationPath + zipPath and waits until the transfer completes, fails or
   * errors. Completion also unzips the file on the listener's thread before the wait ends.
   */
  public void downloadTestZippedData(final Test test, final String awsFilePath, final String destinationPath, final String zipPath) {

    final Object waitLock = new Object();
    // A one-element array gives the anonymous listener a mutable flag. The flag also covers a
    // notify that fires before the wait starts.
    final boolean[] transferDone = new boolean[1];

    // Check if the zip file is available in assets folder. It will have the name test-xxx.zip.
    // If found download nothing, test is available locally. Return
    InputStream input = null;
    try {
      // For test id 42 the asset looked up is "test-42/test-42.zip". A missing asset throws
      // IOException and falls through to the download.
      input = LibApp.getContext().getResources().getAssets().open("test-" + test.getTestId() + "/test-" + test.getTestId() + ".zip");

      if (input != null) {
        DataProvider.unzip(destinationPath, input);
        return;
      }
    } catch (IOException e) {
      Log.i(TAG_CLASS_NAME, "Test data not available locally.");
    }

    try {

      // Sets up the SDK's network-loss handler before a TransferUtility is built, so transfers can
      // be paused and resumed when connectivity changes.
      TransferNetworkLossHandler.getInstance(context);
      TransferUtility transferUtility = TransferUtility.builder()
          .s3Client(s3)
          .context(context)
          .build();

      // The zip is written to destinationPath + zipPath, the same path the listener later passes
      // to unzip.
      TransferObserver transferObserver = transferUtility.download(bucketName, awsFilePath,
          new File(destinationPath + zipPath));

      // The COMPLETED and FAILED states and onError notify the lock.
      transferObserver.setTransferListener(new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {

          // The download-complete broadcast goes out before extraction runs, so receivers may
          // react while files are still being written.
          if (state == TransferState.COMPLETED) {
            sendTestDownloadedBroadcast(test);
            DataProvider.unzip(destinationPath, zipPath);

            synchronized (waitLock) {
              transferDone[0] = true;
              waitLock.notify();
            }

          } else if (state == TransferState.FAILED) {
            sendTestDownloadFailedBroadcast(test);
            synchronized (waitLock) {
              transferDone[0] = true;
              waitLock.notify();
            }

          } else if (state == TransferState.PAUSED) {
            sendTestDownloadPausedBroadcast(test);
          }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
          // Progress broadcasts carry the bare test name, while the status broadcasts use
          // exam/category/name.
          broadcastDownloadProgress(test.testName, test,
              calculateProgressPercentage(bytesTotal, bytesCurrent), bytesTotal);
        }

        @Override
        public void onError(int id, Exception e) {
          sendTestDownloadFailedBroadcast(test);
          ApiUtil.sendEvent("Failed to get zipped file. -->" + test.getTestId(),
              e.getMessage(), context);
          Log.w(TAG_CLASS_NAME, "Failed to get zipped file. -->" + test.getTestId());

          synchronized (waitLock) {
            transferDone[0] = true;
            waitLock.notify();
          }
        }
      });
    } catch (AmazonClientException e) {
      ApiUtil.sendEvent("Failed to get zipped file. -->" + test.getTestId(),
          e.getMessage(), context);
      // No transfer was started, so nothing will ever wake the wait below
      return;
    }

    synchronized (waitLock) {
      try {
        // Looping on the flag guards against spurious wakeups and lets the wait end at once if the
        // listener already finished.
        while (!transferDone[0]) {
          waitLock.wait();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Example: 512 of 2048 bytes gives 25, and 1 of 3 gives 33, since the cast truncates.
   * Multiplying by 100.0 keeps the fraction until the cast. A zero total returns 0 instead of
   * casting an infinite or NaN quotient.
   */
  private int calculateProgressPercentage(long totalDownload, long currentDownloaded) {
    if (totalDownload == 0) {
      return 0;
    }

    return (int) ((currentDownloaded * 100.0) / totalDownload);
  }

  /**
   * Sent on every progress callback with the id, the name, the percentage and the total size in
   * bytes.
   */
  private void broadcastDownloadProgress(String testName, Test test, int percentageProgress, long totalSize) {
    Intent intent = new Intent("test_download_progress");
    intent.putExtra("test_id", test.testId);
    intent.putExtra("test_name", testName);
    intent.putExtra("download_progress", percentageProgress);
    intent.putExtra("total_size", totalSize);

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Sent when the metadata request errors, so screens can stop waiting for it.
   */
  private void sendGetTestMetaDataFailedBroadcast() {
    Intent intent = new Intent("get-test-meta-data-failed");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * For exam "A", category "B" and name "C", receivers see test_name "A/B/C".
   */
  private void sendTestDownloadFailedBroadcast(Test test) {
    String testName = test.exam + "/" + test.category + "/" + test.testName;

    Intent intent = new Intent("test_download_failed");
    intent.putExtra("test_id", test.testId);
    intent.putExtra("test_name", testName);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  private void sendTestDownloadPausedBroadcast(Test test) {
    String testName = test.exam + "/" + test.category + "/" + test.testName;

    Intent intent = new Intent("test_download_paused");
    intent.putExtra("test_id", test.testId);
    intent.putExtra("test_name", testName);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  private void sendTestDownloadedBroadcast(Test test) {
    String testName = test.exam + "/" + test.category + "/" + test.testName;

    Intent intent = new Intent("download-complete");
    intent.putExtra("test_id", test.testId);
    intent.putExtra("test_name", testName);
    intent.putExtra("TestDownloadStatus", 3);

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Reads the sections file for the exam code and maps each parsed Section by its id. It returns
   * null when no stream can be opened or reading fails part way.
   */
  public Map<Integer, Section> getSections(int examCode) {
    Map<Integer, Section> sectionMap = new HashMap<>();
    String destinationPath;
    String localPath;
    BufferedReader reader = null;
    InputStream inputStream = null;
    int sectionCount = 0;
    InputStreamReader inputreader;

    destinationPath = getSectionServerPath(examCode);
    localPath = getSectionLocalPath(examCode);
    if (useLocalData) {
      inputStream = openFile(localPath, destinationPath);
    } else {
      inputStream = openFile(destinationPath);
    }

    // A null stream covers a missing asset with no network or client, so the import log reports
    // zero here.
    if (inputStream == null) {
      Log.i(TAG_CLASS_NAME, "New Sections imported: " + sectionCount);
      return null;
    }

    inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      // Each line is one JSON object. A malformed line is logged and skipped, and a later line
      // with the same section id replaces the earlier one.
      while ((line = reader.readLine()) != null) {
        try {
          Section sectionObj = new Gson().fromJson(line, Section.class);

          if (sectionObj != null) {
            sectionMap.put(sectionObj.getSectionId(), sectionObj);
          }
          // Counts lines that parsed without an exception, including blank lines, for which Gson
          // returns null and nothing is stored.
          sectionCount++;
        } catch (JsonParseException e) {
          e.printStackTrace();
        }
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      // An IOException discards sections already parsed and returns null.
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }

        Log.i(TAG_CLASS_NAME, "New Sections imported: " + sectionCount);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return sectionMap;
  }

  /**
   * Same line-by-line parse as getSections, keyed by format id. An exam code other than 1 or 2
   * gives null paths, so no file is opened and null is returned.
   */
  public Map<Integer, Format> getFormats(int examCode) {
    Map<Integer, Format> formatMap = new HashMap<>();
    String destinationPath;
    String localPath;
    BufferedReader reader = null;
    InputStream inputStream = null;

    destinationPath = getFormatServerPath(examCode);
    localPath = getFormatLocalPath(examCode);
    if (localPath != null && destinationPath != null) {
      if (useLocalData) {
        inputStream = openFile(localPath, destinationPath);
      } else {
        inputStream = openFile(destinationPath);
      }
    }

    if (inputStream == null) {
      return null;
    }

    InputStreamReader inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      while ((line = reader.readLine()) != null) {
        try {
          Format formatObj = new Gson().fromJson(line, Format.class);
          if (formatObj != null) {
            formatMap.put(formatObj.getFormatId(), formatObj);
          }
        } catch (JsonParseException e) {
          e.printStackTrace();
        }
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return formatMap;
  }

  /**
   * Parses practices.json line by line into a map keyed by practice id; a missing file or an
   * IOException returns null.
   */
  public Map<Integer, Practice> getPractices() {
    Map<Integer, Practice> practices = new HashMap<>();
    String destinationPath;
    BufferedReader reader = null;
    InputStream inputStream = null;

    destinationPath = baseDir + "/practice/practices.json";

    if (useLocalData) {
      inputStream = openFile(sdCardBucketName + sdCardBaseDir + "/practice/practices.json", destinationPath);
    } else {
      inputStream = openFile(destinationPath);
    }

    if (inputStream == null) {
      Log.e(TAG_CLASS_NAME, "Can not find practice metadata");
      return null;
    }

    InputStreamReader inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      while ((line = reader.readLine()) != null) {
        try {
          Practice practice = new Gson().fromJson(line, Practice.class);

          if (practice != null) {
            practices.put(practice.getPracticeId(), practice);
          }
        } catch (JsonParseException e) {
          e.printStackTrace();
        }
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return practices;
  }

  /**
   * Reads only the first line of sitemap.json as one JSON document. A missing file or an
   * IOException returns null, and an empty first line also yields null.
   */
  public SiteMap getSiteMap() {
    String destinationPath;
    BufferedReader reader = null;
    InputStream inputStream = null;
    SiteMap siteMap = null;

    destinationPath = baseDir + "/practice/sitemap.json";

    if (useLocalData) {
      inputStream = openFile(sdCardBucketName + sdCardBaseDir + "/practice/sitemap.json", destinationPath);
    } else {
      inputStream = openFile(destinationPath);
    }

    if (inputStream == null) {
      return null;
    }

    InputStreamReader inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      line = reader.readLine();
      if (line != null && !line.isEmpty()) {
        // Rename "id" keys so they are read as chapter ids
        if (line.contains("\"id\":")) {
          // Every "id": key in the line, nested ones included, becomes "chapter_id":, e.g.
          // {"id":5} turns into {"chapter_id":5}. Keys such as "test_id" have no quote directly
          // before id and stay unchanged.
          line = line.replace("\"id\":", "\"chapter_id\":");
        }

        siteMap = new Gson().fromJson(line, SiteMap.class);
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return siteMap;
  }

  /**
   * Combines the four practice reads, all with exam code 2 where a code applies. If any one
   * returns null, the whole result is null.
   */
  public PracticeMetadata getPracticeMetaData() {

    Map<Integer, Practice> practices = getPractices();
    Map<Integer, Format> formats = getFormats(2);
    Map<Integer, Section> sections = getSections(2);
    SiteMap siteMap = getSiteMap();

    if (practices == null || formats == null || sections == null || siteMap == null) {
      return null;
    }

    return new PracticeMetadata(practices, formats, sections, siteMap);
  }

  /**
   * Copies one file from sourcePath to destinationPath; a failure is only logged. Both streams are
   * closed in every case, and a partly written destination file may remain.
   */
  public void getImageLocally(Test test, String imageName, String sourcePath,
                              String destinationPath) {

    InputStream in = null;
    OutputStream out = null;
    try {
      Log.d(TAG_CLASS_NAME, "Downloading image from sd card. " + imageName);
      // createNewFile is called only for the folder check; FileOutputStream would create the file
      // anyway.
      new File(destinationPath).createNewFile();
      out = new FileOutputStream(destinationPath);
      in = new FileInputStream(sourcePath);

      FileUtils.copyFile(in, out);
    } catch (IOException e) {
      Log.w(TAG_CLASS_NAME, "Failed to download image from sd card. " + imageName);
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      try {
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
   * Mirrors sourcePath into destinationPath recursively. destinationPath must end with a
   * separator, because file names are appended to it directly.
   */
  private void getImages(Test test, String sourcePath, String destinationPath, boolean forceCopy) {

    File file = new File(sourcePath);

    if (!(file.exists() && file.isDirectory())) {
      return;
    }

    File[] imagesList = file.listFiles();
    String imageName;

    for (int i = 0; i < imagesList.length; i++) {
      File tempFile = imagesList[i];
      imageName = imagesList[i].getName();

      if (!tempFile.isDirectory()) {
        String sdCardImagePath = tempFile.getAbsolutePath();
        String localImagePath = destinationPath + imageName;

        File outputFile = new File(localImagePath);
        // Existing files are kept unless forceCopy is set, so a repeat load copies only new
        // images.
        if (outputFile.exists() && !forceCopy) {
          Log.d(TAG_CLASS_NAME, "Image already exists. " + imageName);
        } else {
          getImageLocally(test, imageName, sdCardImagePath, localImagePath);
        }
      } else {
        // Subfolders are created and always copied with forceCopy true, whatever the caller asked
        // for.
        new File(destinationPath, imageName).mkdirs();
        getImages(test, sourcePath + "/" + imageName, destinationPath + "/" + imageName + "/", true);
      }
    }
  }

  /**
   * Copies the images folder under sourceImagePath into the app's files/images folder, creating
   * images and images/ci first. sourceImagePath must end with a separator, e.g. "/x/t1/" becomes
   * "/x/t1/images".
   */
  public void loadImages(Test test, String sourceImagePath, boolean forceCopy) {
    String destinationPath;
    File file;

    Log.i(TAG_CLASS_NAME, "Loading images. TestId: " + test.getTestId());
    destinationPath = context.getFilesDir().getPath() + "/images/";
    file = new File(destinationPath);
    if (!file.exists()) {
      file.mkdir();
    }

    file = new File(destinationPath + "ci");
    if (!file.exists()) {
      file.mkdir();
    }

    // The count checks "…images" and the sibling "…imagesci", but only "…images" is walked for
    // copying.
    sourceImagePath += "images";
    int imageCount = getImageCount(sourceImagePath);

    if (imageCount > 0) {
      getImages(test, sourceImagePath, destinationPath, forceCopy);
    } else {
      Log.i(TAG_CLASS_NAME, "imageCount is not greater than zero");
    }
  }

  /**
   * Returns the whole JSON file as one string, or null when it cannot be opened or read.
   */
  public String getSignUpFromS3() {

    InputStream is;
    StringBuilder total;
    String jsonFileContent = null;
    BufferedReader reader = null;

    // With useLocalData set, signup.json is read straight from the bucket under baseDir.
    if (useLocalData) {
      is = openFile(baseDir + "/test/signup.json");
    } else {
      // Without useLocalData, the asset json/test/signup.json is tried first, and the bucket
      // fallback is the schoolcodemap.json for this app id.
      String schoolCodeMapPath = "Government_Metadata/" + Configuration.getPropertyString("app_id") + "/schoolcodemap.json";
      is = openFile("json/test/signup.json", schoolCodeMapPath);
    }

    if (is == null) {
      Log.e(TAG_CLASS_NAME, "Can not find SchoolCodeMap.json");
      return null;
    }

    try {
      total = new StringBuilder();
      reader = new BufferedReader(new InputStreamReader(is));
      String line;
      // Lines are joined without newlines, which leaves JSON parsing unaffected.
      while ((line = reader.readLine()) != null) {
        total.append(line);
      }
      reader.close();
      jsonFileContent = total.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return jsonFileContent;
  }

  /**
   * Returns an empty map when offline, when the file cannot be read, or when the JSON has no
   * top-level "schoolcode" object.
   */
  public HashMap<String, String> getSubOrgIdFromS3() {
    // The network check comes first, so even an asset copy of the file is not read while offline.
    HashMap<String, String> stringHashMap = new HashMap<>();
    if (NetworkUtils.isNetworkAvailable(context)) {
      String signUpJsonString = getSignUpFromS3();
      if (signUpJsonString != null) {
        try {
          JSONObject jsonObject = new JSONObject(signUpJsonString);
          JSONObject schoolCode = jsonObject.getJSONObject("schoolcode");
          stringHashMap = jsonToMap(schoolCode);
        } catch (JSONException e) {
          Log.e(TAG_CLASS_NAME, "getSubOrgIdFromS3: schoolcodemap.json not found");
          e.printStackTrace();
        }
      }
    }
    return stringHashMap;
  }

  /**
   * Requests test metadata through ApiUtil and builds tests, formats, sections and instructions
   * maps from the response inside the callback. With no network it shows a toast and sends no
   * request.
   */
  public TestMetaData getTestMetaDataThroughAPI() {
    Map testsMap = new HashMap<>();
    Map instructionsHashMap = new HashMap<>();
    Map<Integer, Section> sectionHashMap = new HashMap<>();
    Map<Integer, Format> formatHashMap = new HashMap<>();
    final Object waitlock = new Object();

    if (NetworkUtils.isNetworkAvailable(context)) {

      ApiUtil.getTestMetaData(context, requestQueue, new OnAPIResponseListener() {
        @Override
        public void onResponse(String result) {

          try {
            JSONObject responseJSONObject = new JSONObject(result);
            // The response must hold a "data" object with all four arrays; any one missing throws
            // JSONException and leaves testMetaData unchanged.
            JSONObject dataJSONObject = (JSONObject) responseJSONObject.get("data");
            JSONArray tests = dataJSONObject.getJSONArray("test_data_array");
            JSONArray formats = dataJSONObject.getJSONArray("format_data_array");
            JSONArray sections = dataJSONObject.getJSONArray("section_data_array");
            JSONArray instructions = dataJSONObject.getJSONArray("instruction_data_array");
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            // Null array elements are skipped below, and duplicate ids keep the last element.
            Test[] testArray = builder.create().fromJson(tests.toString(), Test[].class);
            Format[] formatsArray = new Gson().fromJson(formats.toString(), Format[].class);
            Section[] sectionsArray = new Gson().fromJson(sections.toString(), Section[].class);
            Instructions[] instructionsArray = new Gson().fromJson(instructions.toString(), Instructions[].class);
            for (Test test : testArray) {
              if (test != null) {
                testsMap.put(test.getTestId(), test);
              }
            }
            Log.i(TAG_CLASS_NAME, "TestMap size : " + testsMap.size());

            for (Format format : formatsArray) {
              if (format != null) {
                formatHashMap.put(format.getFormatId(), format);
              }
            }
            Log.i(TAG_CLASS_NAME, "formatHashMap size : " + formatHashMap.size());

            for (Section section : sectionsArray) {
              if (section != null) {
                sectionHashMap.put(section.getSectionId(), section);
              }
            }
            Log.i(TAG_CLASS_NAME, "sectionHashMap size : " + sectionHashMap.size());

            for (Instructions instruction : instructionsArray) {
              if (instruction != null) {
                instructionsHashMap.put(instruction.getInstructionId(), instruction);
              }
            }
            Log.i(TAG_CLASS_NAME, "instructionsHashMap size : " + instructionsHashMap.size());

            if (testsMap != null && formatHashMap != null
                && sectionHashMap != null && instructionsHashMap != null) {
              testMetaData = new TestMetaData(testsMap, formatHashMap, sectionHashMap, instructionsHashMap);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }

          synchronized (waitlock) {
            waitlock.notify();
          }
        }

        @Override
        public void onError(String result) {
          // Errors show a toast on the main thread and broadcast the failure.
          showToast(R.string.there_seems_some_problem);
          sendGetTestMetaDataFailedBroadcast();
          synchronized (waitlock) {
            waitlock.notify();
          }
        }
      });
    } else {
      showToast(R.string.toast_please_turn_on_internet_connection);
    }

    // Reads the shared testMetaData field, which onResponse assigns only when the response parses.
    return testMetaData;
  }

  /**
   * Posts to the main looper, so it can be called from any thread.
   */
  private void showToast(int errorMessageResId) {
    final int resId = errorMessageResId;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Returns the finished test ids for the current user, app and data version, or null on an empty
   * response, a timeout or an error.
   */
  public List<String> getFinishedTests() {
    String appDataVersion = PreferenceManager.getInstance(context).getString("app_data_version");
    // Arguments fill the format string's placeholders in order: user id, app id, then data
    // version.
    final String url = String.format(Configuration.getPropertyString("base_service_url")
        + Configuration.getPropertyString("finished_test_xpath"), userId, Configuration.getPropertyString("app_id"), appDataVersion);
    try {
      RequestFuture<String> future = RequestFuture.newFuture();
      Request request = new StringRequest(Request.Method.GET, url, future, future);
      // 30-second timeout with no retries, so a single timeout ends the call.
      request.setRetryPolicy(new DefaultRetryPolicy(
          30000,
          0,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      requestQueue.add(request);
      // Blocks until Volley answers. Volley delivers results on the main thread, so calling this
      // from the main thread would never return.
      String responseStr = future.get();

      if (responseStr != null && !responseStr.isEmpty()) {
        // "12,15" gives ["12", "15"]. Arrays.asList returns a fixed-size list.
        String[] finishedTestArray = responseStr.split(",");
        if (finishedTestArray != null) {
          return Arrays.asList(finishedTestArray);
        }
      }

    } catch (InterruptedException e) {
      ApiUtil.sendEvent(url, e.getMessage(), context);
      e.printStackTrace();
    } catch (ExecutionException e) {
      ApiUtil.sendEvent(url, e.getMessage(), context);
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Fetches the user's attempts at one test, addressed by the test's xPath. It returns null when
   * the response reports no success or when any request or parse error occurs. Each error is also
   * reported through ApiUtil.
   */
  public List<Attempt> getAttempts(Test test) {
    String appDataVersion = PreferenceManager.getInstance(context).getString("app_data_version");
    String url = String.format(Configuration.getPropertyString("base_service_url")
        + Configuration.getPropertyString("test_attempts"), userId, Configuration.getPropertyString("app_id")
        , appDataVersion, test.getxPath());

    try {
      RequestFuture<JSONObject> future = RequestFuture.newFuture();
      // A null body makes this a GET request; the timeout below is 60 seconds with no retries.
      Request request = new JsonObjectRequest(url, null, future, future);
      request.setRetryPolicy(new DefaultRetryPolicy(
          60000,
          0,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      requestQueue.add(request);

      JSONObject responseObject = future.get();

      // A missing success key throws JSONException and is caught below.
      if (responseObject.getBoolean("success")) {
        String data = responseObject.getString("data");

        // The adapter accepts numeric or string flags, so a field sent as 1 becomes true.
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, booleanAsIntAdapter)
            .registerTypeAdapter(boolean.class, booleanAsIntAdapter)
            .create();

        Attempt[] attemptsArray = gson.fromJson(data, Attempt[].class);
        return Arrays.asList(attemptsArray);
      }
    } catch (InterruptedException e) {
      ApiUtil.sendEvent(url, e.getMessage(), context);
      e.printStackTrace();
    } catch (ExecutionException e) {
      ApiUtil.sendEvent(url, e.getMessage(), context);
      e.printStackTrace();
    } catch (JsonParseException e) {
      ApiUtil.sendEvent(url, e.getMessage(), context);
      e.printStackTrace();
    } catch (JSONException e) {
      ApiUtil.sendEvent(url, e.getMessage(), context);
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Reads questions.json from the extracted test folder, one Question per line in file order, with
   * malformed lines skipped. extractedTestContentPath must end with a separator.
   */
  public List<Question> getExtractedQuestions(String extractedTestContentPath) {

    InputStream inputStream;
    BufferedReader reader = null;
    InputStreamReader inputreader;
    List<Question> questions = new ArrayList<>();

    String questionFilePath = extractedTestContentPath + "questions.json";
    inputStream = openZippedFile(questionFilePath);

    if (inputStream == null) {
      return null;
    }

    inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      // Unlike the metadata readers, duplicates are kept, because results go into a list rather
      // than a map.
      while ((line = reader.readLine()) != null) {
        try {
          Question questionObj = new Gson().fromJson(line, Question.class);
          if (questionObj != null) {
            questions.add(questionObj);
          }
        } catch (JsonParseException e) {
          e.printStackTrace();
        }
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return questions;
  }

  /**
   * Same line-by-line read as getExtractedQuestions, for questionset.json.
   */
  public List<QuestionSetItem> getExtractedQuestionSets(String extractedTestContentPath) {

    InputStream inputStream;
    BufferedReader reader = null;
    InputStreamReader inputreader;
    List<QuestionSetItem> questionSets = new ArrayList<>();

    String questionFilePath = extractedTestContentPath + "questionset.json";
    inputStream = openZippedFile(questionFilePath);

    if (inputStream == null) {
      return null;
    }

    inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      while ((line = reader.readLine()) != null) {
        try {
          QuestionSetItem questionSet = new Gson().fromJson(line, QuestionSetItem.class);
          if (questionSet != null) {
            questionSets.add(questionSet);
          }
        } catch (JsonParseException e) {
          e.printStackTrace();
        }
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return questionSets;
  }

  /**
   * Same line-by-line read as getExtractedQuestions, for concepts.json.
   */
  public List<Concept> getExtractedConcepts(String extractedTestContentPath) {

    InputStream inputStream;
    BufferedReader reader = null;
    InputStreamReader inputreader;
    List<Concept> concepts = new ArrayList<>();

    String conceptsFilePath = extractedTestContentPath + "concepts.json";
    inputStream = openZippedFile(conceptsFilePath);

    if (inputStream == null) {
      return null;
    }

    inputreader = new InputStreamReader(inputStream);
    reader = new BufferedReader(inputreader);

    String line;
    try {
      while ((line = reader.readLine()) != null) {
        try {
          Concept concept = new Gson().fromJson(line, Concept.class);
          if (concept != null) {
            concepts.add(concept);
          }
        } catch (JsonParseException e) {
          e.printStackTrace();
        }
      }
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return concepts;
  }

  /**
   * Needs all three extracted files; if any one is missing or unreadable, the result is null.
   */
  public TestData getExtractedTestData(String extractedTestContentPath) {

    List<QuestionSetItem> questionSets = getExtractedQuestionSets(extractedTestContentPath);
    List<Question> questions = getExtractedQuestions(extractedTestContentPath);
    List<Concept> concepts = getExtractedConcepts(extractedTestContentPath);

    if (questionSets == null || questions == null || concepts == null) {
      return null;
    }

    return new TestData(questionSets, questions, concepts);
  }
}
