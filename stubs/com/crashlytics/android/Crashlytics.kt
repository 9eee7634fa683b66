// Stand-in for the Crashlytics crash-reporting kit (not served by any registry here): a kit to hand
// to Fabric.with; it reports nothing.
package com.crashlytics.android

class Crashlytics
