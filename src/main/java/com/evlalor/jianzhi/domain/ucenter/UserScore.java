/*
 * Serializable score settings pairing a multiplier with a nested BaseScore of per-action base
 * points, all read through getters.
 */
package com.evlalor.jianzhi.domain.ucenter;

import java.io.Serializable;

/**
 * 积分倍率和各项基础积分.
 */
public class UserScore implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Float, so it can be null; unboxing it into a float without a check throws
     * NullPointerException.
     */
    private Float rate;
    private BaseScore base_score;

    public Float getRate() {
        return rate;
    }

    public BaseScore getBase_score() {
        return base_score;
    }

    /**
     * Static and Serializable so it can be serialized as part of UserScore and, through it,
     * LogInData.
     */
    public static class BaseScore implements Serializable {

        private static final long serialVersionUID = 1L;

        private int resume;
        private int signin;
        private int share;
        private int posts;
        private int register;

        public int getResume() {
            return resume;
        }

        public int getSignin() {
            return signin;
        }

        public int getShare() {
            return share;
        }

        public int getPosts() {
            return posts;
        }

        public int getRegister() {
            return register;
        }
    }
}
