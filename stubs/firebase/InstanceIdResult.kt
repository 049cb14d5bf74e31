// Stand-in for Firebase Instance ID's result (not served here): only the token this app reads.
package com.google.firebase.iid

class InstanceIdResult(val token: String)
