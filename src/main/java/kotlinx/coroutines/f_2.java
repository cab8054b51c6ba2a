package kotlinx.coroutines;

public final class f_2 {
   public f_2() {
   }

   public static s1 b(i0 scope, kotlin.r.g_2 context, l0 start, kotlin.t.b.p block, int mask, Object marker) {
      return h_2.b(scope, context, start, block, mask, marker);
   }

   public static final s1 a(i0 scope, kotlin.r.g_2 context, l0 start, kotlin.t.b.p<? super i0, ? super kotlin.r.d_2<? super kotlin.o>, ? extends Object> block) {
      return h_2.a(scope, context, start, block);
   }

   public static Object d(kotlin.r.g_2 context, kotlin.t.b.p block, int mask, Object marker) throws InterruptedException {
      return g_2.b(context, block, mask, marker);
   }

   public static final <T> T c(kotlin.r.g_2 context, kotlin.t.b.p<? super i0, ? super kotlin.r.d_2<? super T>, ? extends Object> block) throws InterruptedException {
      return g_2.a(context, block);
   }

   public static final <T> Object e(kotlin.r.g_2 context, kotlin.t.b.p<? super i0, ? super kotlin.r.d_2<? super T>, ? extends Object> block, kotlin.r.d_2<? super T> continuation) {
      return h_2.c(context, block, continuation);
   }
}
