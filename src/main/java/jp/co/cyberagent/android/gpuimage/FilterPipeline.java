package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.Preconditions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.a.FilterProperty;

public final class FilterPipeline extends af {
    private jp.co.cyberagent.android.gpuimage.b.a_2 t = new jp.co.cyberagent.android.gpuimage.b.a_2();
    private Bitmap u = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private String v = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    private FilterProperty s;
    private am n;
    private ak d;
    private y o;
    private ag c;
    private ShaderFilter p;

    private boolean q = true;

    private boolean r = true;

    private void f() {
        this.c = new ag();
        this.d = new ak();
        this.n = this.q ? new an() : new am();
        this.o = new y();
        this.d.init();
        this.n.init();
        this.c.init();
        this.o.init();
    }

    private void g() {
        this.n.a(this.s.getShadows());
        this.n.b(this.s.getHighlights());
        this.n.i(this.s.getBrightness());
        this.n.c(this.s.getContrast());
        this.n.e(this.s.getSaturation());
        this.n.j(this.s.getWarmth());
        this.n.k(this.s.getGreen());
        this.n.m(this.s.getVignette());
        this.n.l(this.s.getGrain());
        this.n.n(this.s.getGrainSize());
        this.n.d(this.s.getFade());
        this.n.b(this.s.getHighlightsTintColor());
        this.n.h(this.s.getHighlightsTint());
        this.n.a(this.s.getShadowsTintColor());
        this.n.g(this.s.getShadowsTint());
        this.n.f(this.s.getHue());
    }

    public final void setup(Context context, FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (this.d == null) {
            this.f();
        }
        this.c(context, filterProperty);
        this.b(filterProperty);
        this.s = filterProperty;
        if (this.p == null) {
            this.p = ShaderFilter.createFilter((String) null);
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
        this.d.a(this.s.getSharpen());
        this.a.add(this.d);

        this.g();
        this.a.add(this.n);
        this.a.add(this.o);

        this.o.a(1.0f - this.s.getExposure());

        this.a.add(this.p);

        if (this.a.isEmpty()) {
            this.a.add(this.n);
        }
        this.e();

    }

    public final void updateSettings(FilterProperty filterProperty) {
        this.b(filterProperty);
        this.s = filterProperty;

        this.d.a(this.s.getSharpen());
        this.g();
        this.o.a(1.0f - this.s.getExposure());

    }

    public final void b(Context context, FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (this.d == null) {
            this.f();
        }
        if (this.p == null) {
            this.p = ShaderFilter.createFilter((String) null);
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

        if (!TextUtils.isEmpty(this.s.getEffectName())) this.a.add(this.c);

        if (this.s.getSharpen() > 0.0005f) {
            this.d.a(this.s.getSharpen());
            this.a.add(this.d);
        }

        if (!this.s.isNeutral()) {
            this.g();
            this.a.add(this.n);
        }

        if (1.0f - this.s.getExposure() > 0.0005f) {
            this.a.add(this.o);
            this.o.a(1.0f - this.s.getExposure());
        }

        if (!TextUtils.isEmpty(this.s.getEffectClassName()) && this.p != null) {
            this.a.add(this.p);
        }

        if (this.a.isEmpty()) {
            this.a.add(this.n);
        }

        this.e();

    }

    private void c(Context context, FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (filterProperty.getEffectName() == null) {
            if (this.c.isInitialized()) {
                this.c.destroy();
            }
            this.c = new ag(this.v);
            // onDestroy recycles the placeholder, so a pipeline set up again makes a new one.
            if (this.u.isRecycled()) {
                this.u = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            this.c.a(this.u);
            return;
        }
        if (this.s == null || !TextUtils.equals(this.s.getEffectName(), filterProperty.getEffectName())) {
            Bitmap bitmap = this.t.a(context, filterProperty.getEffectName());
            this.c.a(bitmap);
        }
    }

    private void b(FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (filterProperty.getEffectClassName() == null) {
            return;
        }
        if (this.s == null || !TextUtils.equals(filterProperty.getEffectClassName(), this.s.getEffectClassName())) {
            if (this.p != null) {
                this.p.destroy();
                this.p = null;
            }
            this.p = ShaderFilter.createFilter(filterProperty.getEffectClassName());
            this.p.init();
        }
        if (this.p != null) {
            this.p.setLevel(filterProperty.getLevel());
            this.p.setPhoto(filterProperty.getVisible());
        }
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.s == null) {
            return;
        }
        if (this.p != null) {
            this.p.setTime(this.s.getTintStrength());
        }

        for (GPUImageFilter filter : this.c()) {

            if (!(filter instanceof y)) {
                continue;
            }
            y yFilter = (y) filter;
            GLES20.glActiveTexture(33987);

            yFilter.c = textureId;
            yFilter.c();

            yFilter.setRotation(Rotation.NORMAL, false, true);
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.d != null && !this.a.contains(this.d)) {
            this.d.destroy();
            this.d = null;
        }

        if (this.o != null && !this.a.contains(this.o)) {
            this.o.destroy();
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
    public final void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        if (this.r) {
            if (this.p != null) {
                if (this.p.needsSwapXY()) {
                    this.p.setSwapXYFlag(rotation == Rotation.ROTATION_270 ||
                            rotation == Rotation.ROTATION_90);
                }

            }
        }
    }

    public final void setMainEnabled(boolean enabled) {
        this.q = enabled;
    }

    public final void setLookupEnabled(boolean enabled) {
        this.r = enabled;
    }

    @Override
    public final void onInit() {
        super.onInit();
        if (this.s != null) {
            this.b(this.s);
        }
    }
}
