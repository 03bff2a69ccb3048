/*
 * Abstract base that holds two flags, a Bundle and a View. The flags are written and read only
 * through final accessors, the View-taking methods and e() are empty hooks for subclasses, and d()
 * returns the protected view field.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.qe;

@qe
public abstract class i {
    protected boolean a;
    protected boolean b;
    protected View d;
    protected Bundle c = new Bundle();

    public i() {
    }

    public void a(View view) {
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final boolean a() {
        return this.a;
    }

    public void b(View view) {
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }
}
