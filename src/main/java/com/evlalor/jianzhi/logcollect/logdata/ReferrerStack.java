/*
 * Keeps a stack of referrer strings, guarded by the instance lock in every method. Entries are
 * pushed on top and removed from the top, by topmost matching value, or by index counted from the
 * bottom. Reads return "-" when the stack is empty.
 */
package com.evlalor.jianzhi.logcollect.logdata;

import java.util.Stack;

public class ReferrerStack {
    Stack<String> referStack = new Stack<String>();

    public synchronized void pushReferrer(String referrer) {
        referStack.push(referrer);
    }

    public synchronized void popReferrer() {
        if (referStack.size() > 0)
            referStack.pop();
    }

    public synchronized void popReferrer(String referrer) {
        if (referStack.contains(referrer)) {
            // topmost occurrence, as an index from the bottom
            int index = referStack.lastIndexOf(referrer);
            referStack.remove(index);
        }
    }

    /**
     * The index counts from the bottom. An index at or above size is ignored, but a negative index
     * makes Stack.remove throw.
     */
    public synchronized void popReferrer(int index) {
        if (index < referStack.size()) {
            referStack.remove(index);
        }
    }

    public synchronized String getCurrentReferrer() {
        String spv = "-";
        if (referStack.size() > 0) {
            spv = referStack.get(referStack.size() - 1);
        }
        return spv;
    }

    /**
     * Reads the top element, the same as getCurrentReferrer, or "-" when the stack is empty.
     */
    public synchronized String getPreReferrer() {
        String spv = "-";
        if (referStack.size() > 0) {
            spv = referStack.get(referStack.size() - 1);
        }
        return spv;
    }

    public synchronized void clear() {
        if (referStack.size() > 0) {
            referStack.clear();
        }
    }

    /**
     * Pops from the top until a popped entry equals the entry at index, ignoring case. For
     * [a,b,c], clear(1) pops c and then b, leaving [a]. If a higher entry matches the indexed one
     * ignoring case, popping stops there.
     */
    public synchronized void clear(int index) {
        if (index < referStack.size()) {
            String pv = referStack.get(index);
            String tmpPV = referStack.pop();
            while (!pv.equalsIgnoreCase(tmpPV)) {
                tmpPV = referStack.pop();
            }
        }
    }

    /**
     * Scans from the bottom for the first entry that starts with str. The returned index suits
     * popReferrer(int) and clear(int), and -1 means no match.
     */
    public synchronized int searchIndex(String str) {
        for (int i = 0; i < referStack.size(); i++) {
            String tmpPV = referStack.get(i);
            if (tmpPV.startsWith(str)) {
                return i;
            }
        }
        return -1;
    }
}
