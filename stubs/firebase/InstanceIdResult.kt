// Stand-in for Firebase Instance ID's result (its real client needs Google's servers, which can't be reached here): only the token this app reads.
package com.google.firebase.iid

class InstanceIdResult(val token: String)
