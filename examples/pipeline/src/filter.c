#include "filter.h"

void filter_init(DOLProcess *p) {
  filter_state *s = (filter_state *) p->local;
  s->sum = 0;
}

void filter_fire(DOLProcess *p) {
  filter_state *s = (filter_state *) p->local;
  int value;
  DOL_read((void*)PORT_IN, &value, sizeof(int), p);
  if (value > 0) {
    s->sum = s->sum + value;
  }
  DOL_write((void*)PORT_OUT, &s->sum, sizeof(int), p);
}
