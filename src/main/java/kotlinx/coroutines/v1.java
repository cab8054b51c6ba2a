package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class v1 {
   public v1() {
   }

   public static v b(s1 job, int mask, Object marker) {
      return x1.b(job, mask, marker);
   }

   public static final v a(s1 job) {
      return x1.a(job);
   }

   public static void d(kotlin.r.g_2 context, CancellationException cause, int mask, Object marker) {
      x1.d(context, cause, mask, marker);
   }

   public static final void c(kotlin.r.g_2 context, CancellationException cause) {
      x1.c(context, cause);
   }

   public static final void e(l<?> continuation, Future<?> future) {
      w1.a(continuation, future);
   }

   public static final void g(s1 job) {
      x1.f(job);
   }

   public static final void f(kotlin.r.g_2 context) {
      x1.e(context);
   }
}
