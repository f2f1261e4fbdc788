package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.Preconditions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.a.c_2;

public final class ac extends af {
    private jp.co.cyberagent.android.gpuimage.b.a_2 t = new jp.co.cyberagent.android.gpuimage.b.a_2();
    private Bitmap u = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private String v = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    private c_2 s;
    private am n;
    private ak d;
    private y o;
    private ag c;
    private l p;

    private boolean q = true;

    private boolean r = true;

    private void f() {
        this.c = new ag();
        this.d = new ak();
        this.n = this.q ? new an() : new am();
        this.o = new y();
        this.d.h();
        this.n.h();
        this.c.h();
        this.o.h();
    }

    private void g() {
        this.n.a(this.s.o());
        this.n.b(this.s.n());
        this.n.i(this.s.g());
        this.n.c(this.s.h());
        this.n.e(this.s.j());
        this.n.j(this.s.k());
        this.n.k(this.s.l());
        this.n.m(this.s.p());
        this.n.l(this.s.q());
        this.n.n(this.s.x());
        this.n.d(this.s.m());
        this.n.b(this.s.v());
        this.n.h(this.s.t());
        this.n.a(this.s.u());
        this.n.g(this.s.s());
        this.n.f(this.s.i());
    }

    public final void a(Context context, c_2 filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (this.d == null) {
            this.f();
        }
        this.c(context, filterProperty);
        this.b(filterProperty);
        this.s = filterProperty;
        if (this.p == null) {
            this.p = l.a((String) null);
        }

        if (this.b != null) {

            this.b.clear();
        }
        if (this.a != null) {
            this.a.clear();
        } else {
            this.a = Collections.synchronizedList(new ArrayList<>());
        }
        this.a.add(this.c);
        this.d.a(this.s.r());
        this.a.add(this.d);

        this.g();
        this.a.add(this.n);
        this.a.add(this.o);

        this.o.a(1.0f - this.s.w());

        this.a.add(this.p);

        if (this.a.isEmpty()) {
            this.a.add(this.n);
        }
        this.e();

    }

    public final void a(c_2 filterProperty) {
        this.b(filterProperty);
        this.s = filterProperty;

        this.d.a(this.s.r());
        this.g();
        this.o.a(1.0f - this.s.w());

    }

    public final void b(Context context, c_2 filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (this.d == null) {
            this.f();
        }
        if (this.p == null) {
            this.p = l.a((String) null);
        }

        this.c(context, filterProperty);
        this.b(filterProperty);
        this.s = filterProperty;


        if (this.b != null) {
            this.b.clear();
        }
        if (this.a != null) {
            this.a.clear();
        } else {
            this.a = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(this.s.e())) this.a.add(this.c);

        if (this.s.r() > 0.0005f) {
            this.d.a(this.s.r());
            this.a.add(this.d);
        }

        if (!this.s.F()) {
            this.g();
            this.a.add(this.n);
        }

        if (1.0f - this.s.w() > 0.0005f) {
            this.a.add(this.o);
            this.o.a(1.0f - this.s.w());
        }

        if (!TextUtils.isEmpty(this.s.z()) && this.p != null) {
            this.a.add(this.p);
        }

        if (this.a.isEmpty()) {
            this.a.add(this.n);
        }

        this.e();

    }

    private void c(Context context, c_2 filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (filterProperty.e() == null) {
            this.c = new ag(this.v);
            this.c.a(this.u);
            return;
        }
        if (this.s == null || !TextUtils.equals(this.s.e(), filterProperty.e())) {
            Bitmap bitmap = this.t.a(context, filterProperty.e());
            this.c.a(bitmap);
        }
    }

    private void b(c_2 filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (filterProperty.z() == null) {
            return;
        }
        if (this.s == null || !TextUtils.equals(filterProperty.z(), this.s.z())) {
            if (this.p != null) {
                this.p.i();
                this.p = null;
            }
            this.p = l.a(filterProperty.z());
            this.p.h();
        }
        if (this.p != null) {
            this.p.a(filterProperty.A());
            this.p.a(filterProperty.U());
        }
    }

    @Override
    public final void a(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.s == null) {
            return;
        }
        if (this.p != null) {
            this.p.a(this.s.y());
        }

        for (ae filter : this.c()) {

            if (!(filter instanceof y)) {
                continue;
            }
            y yFilter = (y) filter;
            GLES20.glActiveTexture(33987);

            yFilter.c = textureId;
            yFilter.c();

            yFilter.a(bh.a, false, true);
        }
        super.a(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public final void d() {
        super.d();
        if (this.d != null && !this.a.contains(this.d)) {
            this.d.i();
            this.d = null;
        }

        if (this.o != null && !this.a.contains(this.o)) {
            this.o.i();
            this.o = null;
        }
        if (this.t != null) {
            this.t.a();
        }

        if (this.u != null) {
            this.u.recycle();
        }
        this.s = null;
    }

    @Override
    public final void a(int rotation, boolean flipHorizontal, boolean flipVertical) {
        super.a(rotation, flipHorizontal, flipVertical);
        if (this.r) {
            if (this.p != null) {
                if (this.p.c()) {
                    this.p.b(rotation == bh.d ||
                            rotation == bh.b);
                }

            }
        }
    }

    public final void a(boolean enabled) {
        this.q = enabled;
    }

    public final void b(boolean enabled) {
        this.r = enabled;
    }

    @Override
    public final void b() {
        super.b();
        if (this.s != null) {
            this.b(this.s);
        }
    }
}
