package kotlinx.coroutines.x2;

import kotlin.o;
import kotlin.t.b.p;

import kotlinx.coroutines.channels.s;
import kotlinx.coroutines.channels.u;

public final class f_2 {
   public f_2() {
   }

   public static final <T> Object b(e_2<? super T> collector, u<? extends T> channel, kotlin.r.d_2<? super o> continuation) {
      return h_2.a(collector, channel, continuation);
   }

   public static final <T> d_2<T> c(p<? super e_2<? super T>, ? super kotlin.r.d_2<? super o>, ? extends Object> block) {
      return g_2.b(block);
   }

   public static final <T> d_2<T> a(p<? super s<? super T>, ? super kotlin.r.d_2<? super o>, ? extends Object> block) {
      return g_2.a(block);
   }
}
