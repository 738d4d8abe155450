package com.valsavia.voicechange.vo;

import java.io.Serializable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

/**
 * A star folder: the one system folder ("我的作品") or a user folder, with its audios.
 */
@Entity
public class StarFolderVO implements Serializable {
    @Id
    private long id;
    private String name;
    boolean isSystemFolder;
    private int sortIndex;
    ToMany<AudioVO> audios = new ToMany<>(this, StarFolderVO_.audios);

    // Set by ObjectBox when the entity is put or read; the ToMany resolves through it.
    transient BoxStore __boxStore;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystemFolder() {
        return isSystemFolder;
    }

    public void setSystemFolder(boolean systemFolder) {
        isSystemFolder = systemFolder;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public ToMany<AudioVO> getAudios() {
        return audios;
    }
}
