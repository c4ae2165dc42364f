/*
 * Holds the parsed answer of the student-average request: a status code, a message and a list of
 * per-student entries, each of which nests its own list of daily averages. Only getters and
 * toString are provided, so callers can read the values but not change them.
 */
package com.zennofen.zither.model.bean;

import java.util.List;

/**
 * Answer of r=api/student-avg: per student of the teacher, the average grade over the last seven
 * days (avr) and one entry per day with practice in them (sevendays). Grades are JSON numbers.
 */
public class MyStuScoreListBean {

    private int state;
    private String message;
    /**
     * One entry per student of the teacher, in the order the answer lists them.
     */
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MyStuScoreListBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private String student_id;
        private String name;
        /**
         * Kept as a double so a fractional grade such as 87.5 keeps its decimals.
         */
        private double avr;
        /**
         * Holds only days with practice, so it can have fewer than seven entries and is not padded
         * for days without any.
         */
        private List<SevendaysBean> sevendays;

        public String getStudent_id() {
            return student_id;
        }

        public String getName() {
            return name;
        }

        public double getAvr() {
            return avr;
        }

        public List<SevendaysBean> getSevendays() {
            return sevendays;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "student_id='" + student_id + '\'' +
                    ", name='" + name + '\'' +
                    ", avr=" + avr +
                    ", sevendays=" + sevendays +
                    '}';
        }

        /**
         * One day ("yyyy-MM-dd") and that day's average grade.
         */
        public static class SevendaysBean {

            private String date;
            /**
             * The average for the single day in date, on the same scale as avr.
             */
            private double avr_date;

            public String getDate() {
                return date;
            }

            public double getAvr_date() {
                return avr_date;
            }

            @Override
            public String toString() {
                return "SevendaysBean{" +
                        "date='" + date + '\'' +
                        ", avr_date=" + avr_date +
                        '}';
            }
        }
    }
}
