package com.prisario.camera.model.operation;

/**
 * One step of the photo editor's history: a bitmap change or a sticker change. The editor reads
 * the concrete type to know how to step it back or forth.
 */
public abstract class EditOperation {
}
