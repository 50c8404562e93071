/*
 * Groups the event payloads that are posted on EventBus as static nested classes. Most carry a
 * type string fixed at construction plus optional fields that the sender fills through setters
 * before posting. A subscriber receives an event because of the class its handler takes, then
 * tells apart the cases by the type string. ArticleEvent instead keeps a single untyped value, and
 * the caller picks the getter that casts it.
 */
package com.ralvivio.eventbus;

import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.LocalImageVo;
import com.ralvivio.vo.MealsVo;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.PhotoVo;
import com.ralvivio.vo.TermVo;

import java.util.List;

/**
 * Holder of the events posted on EventBus. The event classes do not extend one another, because
 * EventBus also delivers an event to the handlers of its supertypes.
 */
public class Event {

    /**
     * Carries only its type string, so handlers can react to it by its value alone.
     */
    public static class BaseEvent {
        /**
         * Set only by the constructor, with no setter, so the type cannot change after the event
         * is built.
         */
        private String eventType;

        public BaseEvent(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }
    }

    /**
     * A message notice whose count stays 0 unless the sender calls setCount.
     */
    public static class MessageEvent {
        private String eventType;
        private int count;

        public MessageEvent(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Every field but eventType is optional. Objects and lists stay null until set, and positions
     * stay 0, so a handler cannot tell a position of 0 from one that was never set.
     */
    public static class AlbumEvent {
        private String eventType;
        private String albumType;
        private AlbumVo albumVo;
        private int albumClickPosition;
        private List<PhotoVo> photoVos;
        private int photoClickPosition;
        private PhotoVo photoVo;
        private List<LocalImageVo> localImageVos;

        public AlbumEvent(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }

        public String getAlbumType() {
            return albumType;
        }

        public void setAlbumType(String albumType) {
            this.albumType = albumType;
        }

        public AlbumVo getAlbumVo() {
            return albumVo;
        }

        public void setAlbumVo(AlbumVo albumVo) {
            this.albumVo = albumVo;
        }

        public int getAlbumClickPosition() {
            return albumClickPosition;
        }

        public void setAlbumClickPosition(int albumClickPosition) {
            this.albumClickPosition = albumClickPosition;
        }

        public List<PhotoVo> getPhotoVos() {
            return photoVos;
        }

        public void setPhotoVos(List<PhotoVo> photoVos) {
            this.photoVos = photoVos;
        }

        public int getPhotoClickPosition() {
            return photoClickPosition;
        }

        public void setPhotoClickPosition(int photoClickPosition) {
            this.photoClickPosition = photoClickPosition;
        }

        public PhotoVo getPhotoVo() {
            return photoVo;
        }

        public void setPhotoVo(PhotoVo photoVo) {
            this.photoVo = photoVo;
        }

        public List<LocalImageVo> getLocalImageVos() {
            return localImageVos;
        }

        public void setLocalImageVos(List<LocalImageVo> localImageVos) {
            this.localImageVos = localImageVos;
        }
    }

    /**
     * The MealsVo stays null until setMealsVo is called.
     */
    public static class MealsEvent {
        private String eventType;
        private MealsVo mealsVo;

        public MealsEvent(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }

        public MealsVo getMealsVo() {
            return mealsVo;
        }

        public void setMealsVo(MealsVo mealsVo) {
            this.mealsVo = mealsVo;
        }
    }

    /**
     * Holds up to three records, each null until its setter is called, so a handler must check the
     * ones its type string uses.
     */
    public static class BabyAccessEvent {
        private String eventType;
        private TermVo termVo;
        private PeriodSchoolRecordVo periodSchoolRecordVo;
        private PeriodHomeRecordVo periodHomeRecordVo;

        public BabyAccessEvent(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }

        public TermVo getTermVo() {
            return termVo;
        }

        public void setTermVo(TermVo termVo) {
            this.termVo = termVo;
        }

        public PeriodSchoolRecordVo getPeriodSchoolRecordVo() {
            return periodSchoolRecordVo;
        }

        public void setPeriodSchoolRecordVo(PeriodSchoolRecordVo periodSchoolRecordVo) {
            this.periodSchoolRecordVo = periodSchoolRecordVo;
        }

        public PeriodHomeRecordVo getPeriodHomeRecordVo() {
            return periodHomeRecordVo;
        }

        public void setPeriodHomeRecordVo(PeriodHomeRecordVo periodHomeRecordVo) {
            this.periodHomeRecordVo = periodHomeRecordVo;
        }
    }

    /**
     * The data is a String (comment count), an ArticleVo or null, depending on the type.
     */
    public static class ArticleEvent {
        private String type;
        /**
         * Held as a plain Object, so the constructor accepts any value.
         */
        private Object data;

        public ArticleEvent(String type, Object data) {
            this.type = type;
            this.data = data;
        }

        public String getType() {
            return type;
        }

        /**
         * The cast only works when data is a String or null; an ArticleVo here throws
         * ClassCastException.
         */
        public String getString() {
            return (String) data;
        }

        /**
         * The cast only works when data is an ArticleVo or null; a String here throws
         * ClassCastException.
         */
        public ArticleVo getArticleVo() {
            return (ArticleVo) data;
        }
    }

    /**
     * Can carry a list of local images, a single image and a sign string; each stays null until
     * its setter is called.
     */
    public static class MoreEvent {
        private String eventType;
        private List<LocalImageVo> localImageVos;
        private LocalImageVo localImageVo;
        private String sign;

        public MoreEvent(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }

        public List<LocalImageVo> getLocalImageVos() {
            return localImageVos;
        }

        public void setLocalImageVos(List<LocalImageVo> localImageVos) {
            this.localImageVos = localImageVos;
        }

        public LocalImageVo getLocalImageVo() {
            return localImageVo;
        }

        public void setLocalImageVo(LocalImageVo localImageVo) {
            this.localImageVo = localImageVo;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
