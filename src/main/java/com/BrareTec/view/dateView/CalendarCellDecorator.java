/*
 * Contract for styling one calendar cell view according to the date it shows.
 */
package com.BrareTec.view.dateView;

import java.util.Date;

public interface CalendarCellDecorator {

    public void decorate(CalendarCellView cellView, Date date);
}
