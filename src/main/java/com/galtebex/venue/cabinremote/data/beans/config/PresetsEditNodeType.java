/*
 * Binds a main node whose only child of its own is an optional RoomList of RoomType entries. The
 * RoomList field stays null when absent, while its room list is created on first access and
 * returned live. Callers therefore check getRoomList for null before adding rooms.
 */
package com.galtebex.venue.cabinremote.data.beans.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A main node for editing presets by room, type, view and source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresetsEditNodeType")
public class PresetsEditNodeType extends BaseMainNodeType {

    @XmlElement(name = "RoomList")
    protected RoomList roomList;

    public RoomList getRoomList() {
        return roomList;
    }

    public void setRoomList(RoomList value) {
        this.roomList = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RoomList implements Serializable {

        @XmlElement(name = "Room")
        protected List<RoomType> room;

        public List<RoomType> getRoom() {
            if (room == null) {
                room = new ArrayList<>();
            }
            return this.room;
        }
    }
}
