/*
 * Tracks which diagnostic phases are active and makes them visible in stack traces. enterContext
 * and leaveContext forward a context's integer value to native code, which keeps the active set as
 * a bitmask returned by getCurrentContexts. doCallInjectingContextInCallStack turns that mask into
 * a queue of contexts. It then runs the Runnable beneath one distinctly named method frame per
 * active context, so a crash during the call shows those phases in its trace.
 */
package es.fentavex.hydra.diagnostic;

import java.util.LinkedList;
import java.util.Queue;

public class Diagnostics {
    public static void enterContext(DiagnosticsContext context)
    {
        enterContext(context.getValue());
    }

    public static void leaveContext(DiagnosticsContext context)
    {
        leaveContext(context.getValue());
    }

    /**
     * Takes a snapshot of the active contexts at call time, so contexts entered or left while the
     * Runnable runs do not change the frames already built.
     */
    public static void doCallInjectingContextInCallStack(Runnable callable)
    {
        doCall(getCurrentContextsQueue(), callable);
    }

    /**
     * Builds the queue in enum declaration order by testing bit getValue() of the mask. Example: a
     * mask of 17 (binary 10001) sets bits 0 and 4, giving [CreatingServices, LoadingGame].
     */
    private static Queue<DiagnosticsContext> getCurrentContextsQueue()
    {
        final Queue<DiagnosticsContext> result = new LinkedList<DiagnosticsContext>();
        final long currentContexts = getCurrentContexts();
        for (final DiagnosticsContext context : DiagnosticsContext.values()) {
            if ((currentContexts & (1 << context.getValue())) != 0l) {
                result.add(context);
            }
        }

        return result;
    }

    // Each active context adds its own named frame to the call stack before the runnable runs
    private static void doCall(Queue<DiagnosticsContext> contexts, Runnable callable) {
        // Recursion ends here: the Runnable runs inside the deepest frame, after every queued
        // context has added one.
        if (contexts.isEmpty()) {
            callable.run();

        } else {
            // Removing the head changes the shared queue, so each nested call sees one fewer
            // context; the first context in the queue ends up as the outermost frame.
            final DiagnosticsContext context = contexts.remove();
            // There is no default branch, so a constant without a case here returns without
            // calling the Runnable or handling the remaining contexts.
            switch(context)
            {
                case CreatingServices:
                    doCallWhileCreatingServices(contexts, callable);
                    break;
                case InitializingServices:
                    doCallWhileInitializingServices(contexts, callable);
                    break;
                case ShuttingDownServices:
                    doCallWhileShuttingDownServices(contexts, callable);
                    break;
                case DownloadingAssets:
                    doCallWhileDownloadingAssets(contexts, callable);
                    break;
                case LoadingGame:
                    doCallWhileLoadingGame(contexts, callable);
                    break;
                case WaitingForIronSourceRewardedVideoToLoad:
                    doCallWhileWaitingForIronSourceRewardedVideoToLoad(contexts, callable);
                    break;
                case ShowingIronSourceRewardedVideo:
                    doCallWhileShowingIronSourceRewardedVideo(contexts, callable);
                    break;
                case LoadingIronSourceInterstitial:
                    doCallWhileLoadingIronSourceInterstitial(contexts, callable);
                    break;
                case ShowingIronSourceInterstitial:
                    doCallWhileShowingIronSourceInterstitial(contexts, callable);
                    break;
                case ShowingIronSourceOfferWall:
                    doCallWhileShowingIronSourceOfferWall(contexts, callable);
                    break;
                case FetchingIronSourceOfferWallRewards:
                    doCallWhileFetchingIronSourceOfferWallRewards(contexts, callable);
                    break;
                case ShowingFyberOfferWall:
                    doCallWhileShowingFyberOfferWall(contexts, callable);
                    break;
                case FetchingFyberOfferWallRewards:
                    doCallWhileFetchingFyberOfferWallRewards(contexts, callable);
                    break;
                case ShowingTapResearchSurveys:
                    doCallWhileShowingTapResearchSurveys(contexts, callable);
                    break;
            }
        }
    }

    /**
     * Each doCallWhile method only recurses; what it adds is its own named frame on the stack, so
     * its body must remain a plain call to doCall.
     */
    private static void doCallWhileCreatingServices(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileInitializingServices(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileShuttingDownServices(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileDownloadingAssets(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileLoadingGame(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileWaitingForIronSourceRewardedVideoToLoad(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileShowingIronSourceRewardedVideo(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileLoadingIronSourceInterstitial(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileShowingIronSourceInterstitial(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileShowingIronSourceOfferWall(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileFetchingIronSourceOfferWallRewards(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileShowingFyberOfferWall(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileFetchingFyberOfferWallRewards(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    private static void doCallWhileShowingTapResearchSurveys(Queue<DiagnosticsContext> contexts, Runnable callable) {
        doCall(contexts, callable);
    }

    /**
     * Returns the active contexts as a bitmask in which bit n stands for the DiagnosticsContext
     * whose value is n.
     */
    private static native long getCurrentContexts();
    private static native void enterContext(int context);
    private static native void leaveContext(int context);
}
