package com.google.android.gms.b;

@od
public final class fw extends gn.a {
    private final com.google.android.gms.ads.a_2 listener;

    public fw(com.google.android.gms.ads.a_2 adlistener) {
        listener = adlistener;
    }

    @Override
    public void a() {
        listener.b();
    }

    @Override
    public void a(int errorCode) {
        listener.a(errorCode);
    }

    @Override
    public void b() {
        listener.c();
    }

    @Override
    public void c() {
        listener.a();
    }

    @Override
    public void d() {
        listener.d();
    }
}
