// Stand-in for the shrunk kotlinx.coroutines SafeCollector (A0.v): hands emit and release to the library's SafeCollector.
package A0;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.SafeCollector;

public final class v implements FlowCollector<Object> {
    private final SafeCollector<Object> a;

    public v(FlowCollector<Object> collector, CoroutineContext context) {
        this.a = new SafeCollector<>(collector, context);
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        return a.emit(value, continuation);
    }

    public void releaseIntercepted() {
        a.releaseIntercepted();
    }
}
