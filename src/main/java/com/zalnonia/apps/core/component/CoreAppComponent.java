/*
 * Declares one inject method for each of many types from the activities, adapters, asynctask,
 * fragments, managers, providers, services, tasks, utils and views packages, and nothing else. The
 * interface only names these entry points, so what a call does depends on the class that
 * implements it. Java picks the overload from the argument's compile-time type, so callers pass
 * their own instance, typed as itself, to get the matching method.
 */
package com.zalnonia.apps.core.component;

import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.NotificationsActivity;
import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.activities.ProfileActivity;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.adapters.AssignmentAdapter;
import com.zalnonia.apps.core.adapters.PracticeAdapter;
import com.zalnonia.apps.core.asynctask.LaunchPracticeTask;
import com.zalnonia.apps.core.asynctask.UploadPendingFeedbackTask;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragment;
import com.zalnonia.apps.core.fragments.FeedbackDashboardFragment;
import com.zalnonia.apps.core.fragments.PracticeDialogFragment;
import com.zalnonia.apps.core.fragments.PracticeSummaryFragment;
import com.zalnonia.apps.core.fragments.QWAFragment;
import com.zalnonia.apps.core.fragments.QuestionsFragment;
import com.zalnonia.apps.core.fragments.SolutionFragment;
import com.zalnonia.apps.core.fragments.TestDialogFragment;
import com.zalnonia.apps.core.managers.EventUploadManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.providers.DataProvider;
import com.zalnonia.apps.core.providers.InstructionsProvider;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeJob;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.zalnonia.apps.core.services.FeedbackUploaderService;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.services.MDMService;
import com.zalnonia.apps.core.services.MigrationService;
import com.zalnonia.apps.core.services.NotificationService;
import com.zalnonia.apps.core.services.ObjectBoxMigrationService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.services.S3DataSyncService;
import com.zalnonia.apps.core.tasks.ProcessS3DataSync;
import com.zalnonia.apps.core.utils.NetworkReceiver;
import com.zalnonia.apps.core.views.LearnWebview;

/**
 * No method returns a value, and no method depends on another, so the methods can be called in any
 * order.
 */
public interface CoreAppComponent {

    /**
     * Passing a subclass of FeedbackActivity still selects this overload unless that subclass has
     * its own overload below, in which case the more specific one wins.
     */
    void inject(FeedbackActivity object);

    void inject(FeedbackDashboardActivity object);

    void inject(NotificationsActivity object);

    void inject(PracticeActivity object);

    void inject(ProfileActivity object);

    /**
     * ProfileActivityNTA has its own overload, separate from the one for ProfileActivity, so an
     * instance typed as ProfileActivityNTA resolves here rather than to the ProfileActivity
     * method.
     */
    void inject(ProfileActivityNTA object);

    void inject(TestActivity object);

    /**
     * Passing a bare null literal does not compile, because every overload accepts it and none is
     * more specific; a cast to the wanted type is needed.
     */
    void inject(AssignmentAdapter object);

    void inject(PracticeAdapter object);

    void inject(LaunchPracticeTask object);

    void inject(UploadPendingFeedbackTask object);

    /**
     * Types from the fragments package are listed one by one, so adding a new fragment type means
     * adding an overload here before it can be passed in.
     */
    void inject(ChapterWiseAnalysisFragment object);

    void inject(FeedbackDashboardFragment object);

    void inject(PracticeDialogFragment object);

    void inject(PracticeSummaryFragment object);

    void inject(QWAFragment object);

    void inject(QuestionsFragment object);

    void inject(SolutionFragment object);

    void inject(TestDialogFragment object);

    void inject(EventUploadManager object);

    void inject(TestManager object);

    void inject(DataProvider object);

    void inject(InstructionsProvider object);

    /**
     * Types from the services package make up the largest group, running from here to
     * S3DataSyncService.
     */
    void inject(AssignmentFeedbackDownloaderService object);

    void inject(DownloadPracticeJob object);

    void inject(DownloadPracticeService object);

    void inject(DownloadTestService object);

    void inject(FeedbackDownloaderService object);

    void inject(FeedbackUploaderService object);

    void inject(FirebaseMessageService object);

    void inject(GetPackDataService object);

    void inject(MDMService object);

    void inject(MigrationService object);

    void inject(NotificationService object);

    void inject(ObjectBoxMigrationService object);

    void inject(PracticeFeedbackDownloaderService object);

    void inject(S3DataSyncService object);

    /**
     * ProcessS3DataSync and S3DataSyncService are separate overloads, so each type resolves to its
     * own method.
     */
    void inject(ProcessS3DataSync object);

    void inject(NetworkReceiver object);

    /**
     * Last overload; a type that is not listed and is not a subtype of a listed type cannot be
     * passed to inject at all.
     */
    void inject(LearnWebview object);
}
