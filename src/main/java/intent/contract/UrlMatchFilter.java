/*
 * A predicate over a stored config object that returns 1 for a match and 0 otherwise.
 */
package intent.contract;

import com.google.android.gms.internal.ads.b6_2;
import com.google.android.gms.internal.ads.bm1;
import com.google.android.gms.internal.ads.cm1;
import com.google.android.gms.internal.ads.ql1;

import java.util.regex.Pattern;

public final class UrlMatchFilter implements bm1 {
    public Object config;

    public UrlMatchFilter(Object obj) {
        this.config = obj;
    }

    public UrlMatchFilter() {
    }

    @Override
    public int f_4(Object obj) {
        b6_2 target = (b6_2) this.config;
        ql1 candidate = (ql1) obj;
        Pattern pattern = cm1.a;
        // A match needs the candidate's b to equal either the config's k or cm1.c(config), and
        // candidate.h(config, false) must also hold. config must be a b6_2 and obj a ql1, or the
        // casts throw.
        return (candidate.b.equals(target.k) || candidate.b.equals(cm1.c(target))) && candidate.h(target, false) ? 1 : 0;
    }
}
