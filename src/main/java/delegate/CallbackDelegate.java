/*
 * Adapts many single-method callback interfaces from AndroidX, Material, Firebase and the Play
 * Services task API to one object holding a target and an integer type. Each callback casts the
 * target to the class it needs, so calling a method on a delegate built with the wrong target
 * fails with ClassCastException. Only execute, handle, run and then switch on type; the other
 * callbacks ignore it and use the target alone. Any type not matched by a case takes that method's
 * default branch.
 */
package delegate;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import android.content.ClipData;
import androidx.core.os.CancellationSignal;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsCancel;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.canvas.CanvasCompat;
import android.widget.FrameLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import core.DefaultTarget;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import kotlin.jvm.functions.Function2;

import org.json.JSONException;

// "type" selects which wrapped call a shared callback method dispatches to
public final class CallbackDelegate
        implements Interpolator, InputConnectionCompat.OnCommitContentListener,
        FragmentResultListener, CancellationSignal.OnCancelListener, NavigationBarView.OnItemSelectedListener,
        SynchronizationGuard.CriticalSection, AccessibilityViewCommand,
        Deferred.DeferredHandler, Continuation, Transformer {
    public final int type;
    public final Object target;

    /**
     * Type 0 matches no case in any switch, so each switching method takes its default branch,
     * with DefaultTarget.instance as the target.
     */
    public CallbackDelegate() {
        this.type = 0;
        DefaultTarget defaultTarget = DefaultTarget.instance;
        this.target = defaultTarget;
    }

    public CallbackDelegate(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    @Override
    public Object apply(Object sessionEvent) {
            return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) sessionEvent);
    }

    @Override
    public Object execute() {
        // Types 6 and 7 return the store's result. Type 8 and every unmatched type make a void
        // call and return null.
        switch (type) {
            case 6:
                return ((EventStore) this.target).cleanUp();
            case 7:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 8:
                ((ClientHealthMetricsStore) this.target).resetClientMetrics();
                return null;
            default:
                ((WorkInitializer) this.target).ensureContextsScheduled();
                return null;
        }
    }

    @Override
    public float getInterpolation(float f) {
            // The target must be a String. It is passed with -1 to Transition.getInterpolator, and
            // the interpolator that comes back maps f.
            return Transition.getInterpolator(-1, (String) target).getInterpolation(f);
    }

    @Override
    public void handle(Provider provider) {
        int currentType = type;
        Object currentTarget = target;
        // Type 13 hands the provider to the native component proxy; any other type treats the
        // target as a remote config listener.
        switch (currentType) {
            case 13:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) currentTarget, provider);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) currentTarget, provider);
                return;
        }
    }

    @Override
    public void onCancel() {
        SpecialEffectsCancel.a(target);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
            // The input method's content URI and description are wrapped in a ClipData, marked as
            // coming from the input method, given the link URI and extras, and handed to the
            // target view. The result is true only when performReceiveContent returns null,
            // meaning the view consumed all of the content.
            return ViewCompat.performReceiveContent((View) target, new ContentInfoCompat.Builder(new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri())), ContentInfoCompat.SOURCE_INPUT_METHOD).setLinkUri(inputContentInfoCompat.getLinkUri()).setExtras(bundle).build()) == null;
    }

    /**
     * The target must be a two-argument function, and it is called with the request key and the
     * result bundle.
     */
    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
            ((Function2) target).invoke(requestKey, bundle);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
            return NavigationUI.e((NavController) target, menuItem);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
            // The sheet is looked up from the target's parent view, not from the target itself.
            BottomSheetBehavior<View> sheet = BottomSheetBehavior.from((View) ((View) target).getParent());
            // Expanded becomes collapsed, and any other state, such as hidden or half-expanded,
            // becomes expanded. The command always reports itself handled.
            sheet.setState(sheet.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
            return true;
    }

    /**
     * Draws the target onto the canvas: type 11 treats it as a FrameLayout, and any other type as
     * a NavigationView.
     */
    public void run(Canvas canvas) {
        int currentType = type;
        Object currentTarget = target;
        switch (currentType) {
            case 11:
                ((FrameLayout) currentTarget).draw(canvas);
                return;
            default:
                ((NavigationView) currentTarget).draw(canvas);
                return;
        }
    }

    @Override
    public Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
        int currentType = type;
        Object currentTarget = target;
        // Types 15, 16 and 17 and the default each pass the finished task to a different helper,
        // with the target cast to the class that helper expects. The checked exceptions the method
        // declares pass straight up to its caller.
        switch (currentType) {
            case 15:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) currentTarget, task);
            case 16:
                return Utils.a((CountDownLatch) currentTarget, task);
            case 17:
                return CrashlyticsWorker.d((Runnable) currentTarget, task);
            default:
                return CrashlyticsWorker.e((SuccessContinuation) currentTarget, task);
        }
    }
}
